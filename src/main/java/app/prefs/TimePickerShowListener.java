/*
 * Turns the negative button of a TimePickerDialog into a "reset to now" button. Once the dialog is
 * shown, pressing that button moves the picker to the current hour and minute.
 */
package app.prefs;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

public final class TimePickerShowListener implements DialogInterface.OnShowListener {
    public final TimePickerDialog dialog;

    public TimePickerShowListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The button only exists after the dialog is shown, so it is looked up in onShow. A click
     * listener set directly on the Button replaces the dialog's default handling, so the dialog
     * stays open.
     */
    @Override
    public void onShow(DialogInterface dialog1) {
        ((AlertDialog) dialog1).getButton(DialogInterface.BUTTON_NEGATIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the device's current time, with the hour in 24-hour form.
                        final java.util.Calendar c = java.util.Calendar.getInstance();
                        dialog.updateTime(c.get(java.util.Calendar.HOUR_OF_DAY),
                                c.get(java.util.Calendar.MINUTE));
                    }
                });
    }
}
