/*
 * Confirm/cancel dialog whose confirm button, once wired by attachShowListener, reports a null
 * result and closes.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.resources.StringIds;

public class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(Context context) {
        super(context);
        this.dialog = builder
                .setPositiveButton(StringIds.btnConfirm, null)
                .setNegativeButton(StringIds.btnCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
    }

    @Override
    public void onPositive() {
        if(resultListener != null) {
            resultListener.onResult(null);
            dialog.dismiss();
        }
    }
}
