/*
 * Closes the splash screen when a dialog button is pressed; the button index is ignored.
 */
package app.sync;

import android.content.DialogInterface;

import com.dormevo.timesheet.SplashActivity;

/**
 * Dialog listener for exit app
 */
public class SplashExitListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public SplashExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
