/*
 * Cancel-button listener for MonthlyOvertimeDialog: it closes the AlertDialog held in that
 * dialog's dialog field and does nothing else.
 */
package app.ui.dialog;

import android.content.DialogInterface;

/**
 * dismiss on click listener.
 *
 */
public class DismissOnClickListener implements DialogInterface.OnClickListener {

    public final MonthlyOvertimeDialog dialog;

    public DismissOnClickListener(MonthlyOvertimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dialog.dismiss();
    }
}
