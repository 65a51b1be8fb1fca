/*
 * Stores the text entered in a dialog as the report title and shows it on the title button. The
 * dialog closes afterwards. The result must be a String, or the cast throws.
 */
package app.sync;

import com.dormevo.timesheet.ExportEmailActivity;

import app.dialog.BaseDialog;
import app.dialog.TextInputDialog;

public class ExportEmailAddressListener implements BaseDialog.ResultListener {
	public final ExportEmailActivity activity;
	public final TextInputDialog dialog;

	public ExportEmailAddressListener(
			ExportEmailActivity activity, TextInputDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(Object result) {
		activity.reportTitle = (String) result;
		activity.reportTitleButton.setText(activity.reportTitle);
		dialog.dialog.dismiss();
	}
}
