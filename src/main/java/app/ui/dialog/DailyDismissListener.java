/*
 * Cancel-button listener for DailyOtDialog: it closes the AlertDialog held in that dialog's dialog
 * field without saving anything.
 */
package app.ui.dialog;

import android.content.DialogInterface;

/**
 * dismiss on click listener.
 *
 */
public class DailyDismissListener implements DialogInterface.OnClickListener {

    public final DailyOtDialog dialog;

    public DailyDismissListener(DailyOtDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dialog.dismiss();
    }
}
