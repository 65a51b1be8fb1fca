/*
 * Handles the star dialog's later button. It restarts the waiting period by setting the
 * first-launch time to now and the launch count to 0, commits, and dismisses the dialog that
 * RateDialog stored before showing it. These keys are not passed to the repository.
 */
package app.prefs;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public class RateLaterListener implements DialogInterface.OnClickListener
{

    public final RateDialog rateDialog;

    public RateLaterListener(RateDialog rateDialog)
    {
        this.rateDialog = rateDialog;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        android.content.SharedPreferences.Editor editor = rateDialog.preferences.edit();
        editor.putLong("app_rate_date_firstlaunch", System.currentTimeMillis());
        editor.putLong("app_rate_launch_count", 0L);
        editor.commit();
        rateDialog.dialog.dismiss();
    }
}
