/*
 * Shows the result of a finished disconnect task as a short snackbar on the login screen's main
 * layout, choosing the text from the task's success flag.
 */
package app.sync;

import com.dormevo.timesheet.LoginActivity;
import com.dormevo.timesheet.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a snackbar when disconnect completes, reporting whether the disconnect succeeded or
 * failed.
 */
public class DisconnectListener implements OnCompleteListener<Void> {

    /**
     * Screen whose main layout hosts the snackbar.
     */
    public final LoginActivity activity;

    public DisconnectListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // Any unsuccessful task, whatever the cause, gets the same failure text.
        if (task.isSuccessful()) {
            Snackbar.make(activity.findViewById(R.id.main_layout), "disconnect success", Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(activity.findViewById(R.id.main_layout), "disconnect failed", Snackbar.LENGTH_SHORT).show();
        }
    }
}
