/*
 * Receives the chosen overtime type index from a dialog and stores it on the project. The index
 * also selects the label from otTypeNames. Types 1 to 4 each open a follow-up dialog for their
 * period; any other value opens none. updateOtVisibility runs in every case.
 */
package app.ui.fragment;

import app.dialog.BaseDialog;

public class OtTypeSelectListener implements BaseDialog.ResultListener {
    public final ProjectAddFragment form;

    public OtTypeSelectListener(ProjectAddFragment form) {
        this.form = form;
    }

    @Override
    public void onResult(Object result) {
        // The result must be an Integer, or the cast throws ClassCastException.
        form.project.setOtType((int) result);
        form.otTypeView.setText(form.otTypeNames[form.project.getOtType()]);
        if (form.project.getOtType() == 1) {
            form.showDailyOtDialog();
        } else if (form.project.getOtType() == 2) {
            form.showWeeklyOtDialog();
        } else if (form.project.getOtType() == 3) {
            form.showBiweeklyOtDialog();
        } else if (form.project.getOtType() == 4) {
            form.showMonthlyOtDialog();
        }
        form.updateOtVisibility();
    }
}
