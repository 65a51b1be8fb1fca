/*
 * Stores the billing method picked from a dialog. The picked position selects a code from either
 * the round-nearest or the round-up code array, depending on form.timeRounding. The same position
 * selects the label from methodNames, so methodNames must list methods in the same order as the
 * active code array.
 */
package app.ui.fragment;

import app.dialog.BaseDialog;

import app.prefs.AppUtils;

public class ProjectMethodSelectListener implements BaseDialog.ResultListener {
    public final ProjectAddFragment form;
    public final String[] methodNames;

    public ProjectMethodSelectListener(ProjectAddFragment form, String[] methodNames) {
        this.form = form;
        this.methodNames = methodNames;
    }

    @Override
    public void onResult(Object result) {
        // The result must be an Integer index within both arrays.
        int position = (int) result;
        if (form.timeRounding) {
            form.project.setMethodId(AppUtils.getRoundNearestCodes()[(int) result]);
        } else {
            form.project.setMethodId(AppUtils.getRoundUpCodes()[(int) result]);
        }
        form.billMethodView.setText(methodNames[position]);
    }
}
