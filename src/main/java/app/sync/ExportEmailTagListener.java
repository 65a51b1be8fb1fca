/*
 * Copies the picked tag uids into the export filter, then sets the tag label from the filter's
 * stored value.
 */
package app.sync;

import com.dormevo.timesheet.ExportEmailActivity;

import app.dialog.BaseDialog;

public class ExportEmailTagListener implements BaseDialog.ResultListener {
	public final ExportEmailActivity activity;

	public ExportEmailTagListener(ExportEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		activity.filter.setTagUids((String) result);
		activity.setTagLabel(activity.filter.getTagUids());
	}
}
