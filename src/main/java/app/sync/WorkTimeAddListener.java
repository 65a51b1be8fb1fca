/*
 * Closes the work time screen whenever the dialog reports a result, whatever the result value is.
 */
package app.sync;

import com.dormevo.timesheet.WorkTimeAddActivity;

import app.dialog.BaseDialog;

public class WorkTimeAddListener implements BaseDialog.ResultListener {
    public final WorkTimeAddActivity activity;

    public WorkTimeAddListener(WorkTimeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.finish();
    }
}
