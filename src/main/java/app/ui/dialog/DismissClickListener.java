/*
 * Closes whichever dialog delivered the click; the WeeklyOvertimeDialog constructor argument is
 * accepted but never stored.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(WeeklyOvertimeDialog weeklyOvertimeDialog) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
