/*
 * Alert dialog with an OK button and optionally a message and cancel button; OK reports a null
 * result and closes.
 */
package app.dialog;

import android.content.Context;

import app.resources.StringIds;

public class MessageDialog extends BaseDialog {


    public MessageDialog(Context context) {
        super(context);
        this.dialog = builder
                .setPositiveButton(StringIds.btnOk, null).create();
    }


    @Override
    public void onPositive() {
        if(resultListener != null) {
            resultListener.onResult(null);
        }
        // Unlike the confirm dialog, OK closes even when no result listener is set.
        dialog.dismiss();
    }

    public MessageDialog(Context context, int message, boolean addCancel) {
        super(context);
        builder.setMessage(message).setPositiveButton(StringIds.btnOk, null);

        if(addCancel) {
            builder.setNegativeButton(StringIds.btnCancel, null);
        }

        this.dialog = builder.create();
    }
}
