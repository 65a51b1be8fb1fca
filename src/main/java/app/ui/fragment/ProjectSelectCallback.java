/*
 * Handles the project picker's result the same way the client picker's is handled. An empty
 * selection resets the label to all and clears the filter's project uids. Otherwise the uid string
 * goes into the filter, and the label shows the names resolved against the list the dialog showed.
 * The dialog is then dismissed.
 */
package app.ui.fragment;

import android.text.TextUtils;

import com.dormevo.timesheet.R;

import java.util.List;

import app.dialog.BaseDialog;
import app.prefs.ExportFieldLabels;
import app.ui.dialog.UidSearchDialog;

public class ProjectSelectCallback implements BaseDialog.ResultListener {

    public final FilterFragment fragment;
    public final List projects;
    public final UidSearchDialog selector;

    public ProjectSelectCallback(FilterFragment fragment, List fields, UidSearchDialog dialog) {
        this.fragment = fragment;
        this.projects = fields;
        this.selector = dialog;
    }

    @Override
    public void onResult(Object result) {
        String uid = (String) result;
        if (TextUtils.isEmpty(uid)) {
            fragment.projectText.setText(R.string.all);
            fragment.filter.setProjectUids("");
        } else {
            uid = ExportFieldLabels.fieldNames(this.projects, uid);
            fragment.projectText.setText(uid);
            // Uses result, not uid, which now holds names.
            fragment.filter.setProjectUids((String) result);
        }
        selector.dialog.dismiss();
    }

}
