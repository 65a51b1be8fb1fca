/*
 * Cancel-button listener for BiweeklyOtDialog: it closes the AlertDialog stored in that dialog's
 * dialog field and saves nothing.
 */
package app.ui.dialog;

import android.content.DialogInterface;

/**
 * dismiss on click listener.
 *
 */
public class BiweeklyDismissListener implements DialogInterface.OnClickListener {

    public final BiweeklyOtDialog dialog;

    public BiweeklyDismissListener(BiweeklyOtDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dialog.dismiss();
    }
}
