/*
 * Applies the project uids picked in a search dialog to the export filter and to the project
 * button. The button label comes from ExportFieldLabels.fieldNames over the project list and the
 * picked uids. The dialog closes in both cases.
 */
package app.sync;

import android.text.TextUtils;

import com.dormevo.timesheet.ExportEmailActivity;
import com.dormevo.timesheet.R;

import java.util.List;

import app.dialog.BaseDialog;
import app.prefs.ExportFieldLabels;
import app.ui.dialog.UidSearchDialog;

public class ExportEmailProjectListener implements BaseDialog.ResultListener {
	public final ExportEmailActivity activity;
	public final List projects;
	public final UidSearchDialog dialog;

	public ExportEmailProjectListener(ExportEmailActivity activity,
                                      List projects, UidSearchDialog dialog) {
		this.activity = activity;
		this.projects = projects;
		this.dialog = dialog;
	}

	@Override
	public void onResult(Object result) {
		String uids = (String) result;
		// TextUtils.isEmpty is true for both null and "", so either result resets the label to the
		// default project name and clears the filter.
		if (TextUtils.isEmpty(uids)) {
			activity.projectButton.setText(R.string.projectName);
			activity.filter.setProjectUids("");
		} else {
			String projectName = ExportFieldLabels.fieldNames(projects, uids);
			activity.projectButton.setText(projectName);
			activity.filter.setProjectUids(uids);
		}
		dialog.dialog.dismiss();
	}
}
