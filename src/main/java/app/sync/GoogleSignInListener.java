/*
 * Finishes a Google sign-in once the Firebase auth task completes. On success it builds an Account
 * from the Google account's server auth code and the current Firebase user. It then starts a
 * HolidayLoadTask that is handed a LoginSyncTask for that account, and logs success. On failure it
 * shows a short snackbar on main_layout and logs the failure, leaving the user on the login
 * screen.
 */
package app.sync;

import android.os.AsyncTask;

import com.dormevo.finance.library.bean.Account;
import com.dormevo.timesheet.LoginActivity;
import com.dormevo.timesheet.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

import app.holiday.HolidayLoadTask;
import app.prefs.AppUtils;

public class GoogleSignInListener implements OnCompleteListener<AuthResult> {
    public final LoginActivity activity;
    public final GoogleSignInAccount account;

    public GoogleSignInListener(LoginActivity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // The current user is read from the activity's FirebaseAuth, which holds the signed-in
            // user once the task reports success.
            FirebaseUser user = activity.firebaseAuth.getCurrentUser();
            Account myAccount = new Account();
            myAccount.setServerAuthCode(account.getServerAuthCode());
            myAccount.setEmail(user.k0());
            myAccount.setUserName(user.j0());
            LoginActivity act = activity;
            LoginSyncTask authSyncTask = new LoginSyncTask(act, myAccount);
            // THREAD_POOL_EXECUTOR runs the task in parallel, while plain execute would queue it
            // behind other AsyncTasks on the serial executor. The null Void array supplies no
            // parameters.
            new HolidayLoadTask(authSyncTask, act, false).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            AppUtils.logLogin(activity.firebaseAnalytics, "afterLogin", "success");
        } else {
            task.getException();
            Snackbar.make(activity.findViewById(R.id.main_layout),
                    R.string.mgs_auth_fail, Snackbar.LENGTH_SHORT).show();
            AppUtils.logLogin(activity.firebaseAnalytics, "afterLogin", "fail");
        }
    }
}
