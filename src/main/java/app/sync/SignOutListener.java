package app.sync;

import com.dormevo.timesheet.LoginActivity;
import com.dormevo.timesheet.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a snackbar when sign-out completes. It checks the task result, so the message reports
 * whether sign-out succeeded or failed.
 */
public class SignOutListener implements OnCompleteListener<Void> {

    public final LoginActivity activity;

    public SignOutListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Snackbar.make(activity.findViewById(R.id.main_layout), "SignOut success", Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(activity.findViewById(R.id.main_layout), "SignOut failed", Snackbar.LENGTH_SHORT).show();
        }
    }
}
