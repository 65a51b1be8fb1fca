/*
 * Stores the text entered in a dialog as the report file name and shows it on the file name
 * button. The dialog closes afterwards. A result that is not a String makes the cast throw.
 */
package app.sync;

import com.dormevo.timesheet.ExportEmailActivity;

import app.dialog.BaseDialog;
import app.dialog.TextInputDialog;

public class ExportEmailCcListener implements BaseDialog.ResultListener {
    public final ExportEmailActivity activity;
    public final TextInputDialog dialog;

    public ExportEmailCcListener(ExportEmailActivity activity, TextInputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object result) {
        activity.reportFileName = (String) result;
        activity.reportFileNameButton.setText(activity.reportFileName);
        dialog.dialog.dismiss();
    }
}
