/*
 * Result listener that dismisses the wrapped MessageDialog's dialog on any result; the fragment
 * passed to the constructor is not kept.
 */
package app.ui.fragment;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;

public class DismissDialogCallback implements BaseDialog.ResultListener {

    public final MessageDialog dialog;

    public DismissDialogCallback(WorkTimeImportFragment fragment, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object o) {
        dialog.dialog.dismiss();
    }
}
