/*
 * Once the dialog is shown and its buttons exist, routes the positive button to onPositive and the
 * neutral button to onNegative of the owning dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public class DialogShowListener implements DialogInterface.OnShowListener {

    public final BaseDialog baseDialog;

    public DialogShowListener(BaseDialog baseDialog) {
        this.baseDialog = baseDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Button OKButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing AlertDialog's handler stops its automatic dismiss, so onPositive decides
        // whether to close.
        OKButton.setOnClickListener(new PositiveClickListener(this));

        Button neutralButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
        neutralButton.setOnClickListener(new NegativeClickListener(this));
    }
}
