/*
 * Edits the three biweekly overtime tiers of a Project, each an hours threshold paired with a pay
 * rate. The constructor builds the AlertDialog from the shared builder, binds six input fields and
 * fills them from the project's current biweekly values. onPositive checks the entries in a fixed
 * order. Once every check passes, it writes the parsed numbers back onto the same Project object
 * and hands that object to the result listener. Cancel goes through BiweeklyDismissListener, which
 * closes the dialog without touching the project.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Project;

import app.prefs.AppUtils;
import app.util.InputValidator;

/**
 * This dialog allows user to define the biweekly overtime rate.
 *
 */
public class BiweeklyOtDialog extends BaseSelectDialog {

    /**
     * Edited in place: onPositive writes into this same instance, so the caller's reference sees
     * the new values before onResult is called.
     */
    public final Project project;
    public View dialogView;
    public EditText hr1Edit, hr2Edit, hr3Edit, rate1Edit, rate2Edit, rate3Edit;

    public BiweeklyOtDialog(Context context, Project project) {
        super(context);
        this.project = project;
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ot_biweekly, null, false);
        // No click listener is attached to OK here; validation and saving are done in onPositive
        // instead.
        dialog = builder.setTitle(R.string.dlgTitleBiweekly)
                .setView(dialogView)
                .setPositiveButton(R.string.btnOk, null)
                .setNegativeButton(R.string.btnCancel, new BiweeklyDismissListener(this))
                .create();
        hr1Edit = dialogView.findViewById(R.id.valOtHr1);
        rate1Edit = dialogView.findViewById(R.id.valOtRate1);
        hr2Edit = dialogView.findViewById(R.id.valOtHr2);
        rate2Edit = dialogView.findViewById(R.id.valOtRate2);
        hr3Edit = dialogView.findViewById(R.id.valOtHr3);
        rate3Edit = dialogView.findViewById(R.id.valOtRate3);

        // Each hour hint formats hintOtHour with the same number for both placeholders, e.g. 75
        // and 75 for tier 1.
        hr1Edit.setHint(String.format(resources.getString(R.string.hintOtHour), 75,75));
        rate1Edit.setHint(R.string.hintOtRate125);
        hr2Edit.setHint(String.format(resources.getString(R.string.hintOtHour), 88,88));
        rate2Edit.setHint(R.string.hintOtRate150);
        hr3Edit.setHint(String.format(resources.getString(R.string.hintOtHour), 96, 96));
        rate3Edit.setHint(R.string.hintOtRateDouble);

        // fill in values from the project
        hr1Edit.setText(AppUtils.formatNonZeroNumber(
                project.getBiweeklyOtHr1()));
        rate1Edit.setText(AppUtils.formatNonZeroNumber(
                project.getBiweeklyOtRate1()));
        hr2Edit.setText(AppUtils.formatNonZeroNumber(
                project.getBiweeklyOtHr2()));
        rate2Edit.setText(AppUtils.formatNonZeroNumber(
                project.getBiweeklyOtRate2()));
        hr3Edit.setText(AppUtils.formatNonZeroNumber(
                project.getBiweeklyOtHr3()));
        rate3Edit.setText(AppUtils.formatNonZeroNumber(
                project.getBiweeklyOtRate3()));
    }

    /**
     * The checks form one else-if chain, so only the first failing field gets an error, and
     * nothing is saved in that pass. Tier 1 needs both hours and rate, while tiers 2 and 3 need
     * both or neither. A filled tier-2 hours must be above tier 1, and a filled tier-3 hours above
     * both. Example: 75, 88, 96 passes, but 75 then 70 flags hr2Edit.
     */
    @Override
    public void onPositive() {
        // validate baseOt
        if (InputValidator.isEmpty(rate1Edit)) {
            rate1Edit.setError(resources.getString(R.string.msgOt1));
        } else if (InputValidator.isEmpty(hr1Edit)) {
            hr1Edit.setError(resources.getString(R.string.msgOt1));
        } else if (InputValidator.isEmpty(rate2Edit) && !InputValidator.isEmpty(hr2Edit)) {
            rate2Edit.setError(resources.getString(R.string.msgOt2));
        } else if (!InputValidator.isEmpty(rate2Edit) && InputValidator.isEmpty(hr2Edit)) {
            hr2Edit.setError(resources.getString(R.string.msgOt2));
        } else if (InputValidator.isEmpty(rate3Edit) && !InputValidator.isEmpty(hr3Edit)) {
            rate3Edit.setError(resources.getString(R.string.msgOt3));
        } else if (!InputValidator.isEmpty(rate3Edit) && InputValidator.isEmpty(hr3Edit)) {
            hr3Edit.setError(resources.getString(R.string.msgOt3));
        } else if (!InputValidator.isEmpty(hr2Edit) && InputValidator
                .parseNumber(hr1Edit) >= InputValidator.parseNumber(hr2Edit)) {
            // Reached when tier-2 hours are filled and hr1 >= hr2, e.g. 88 and 88, so equal
            // thresholds are rejected.
            hr2Edit.setError(resources.getString(R.string.msgOt));
        } else if ((!InputValidator.isEmpty(hr3Edit) && InputValidator
                .parseNumber(hr1Edit) >= InputValidator.parseNumber(hr3Edit)) || (!InputValidator.isEmpty(hr3Edit)
                && InputValidator.parseNumber(hr2Edit) >= InputValidator.parseNumber(hr3Edit))) {
            // Tier 3 must sit strictly above both earlier thresholds; either comparison failing
            // flags hr3Edit, e.g. 75, 88, 80.
            hr3Edit.setError(resources.getString(R.string.msgOt0));
        } else {
            // Every field is written, including blank tier 2 and 3 entries, which go through
            // parseFloatOrZero like the rest.
            project.setBiweeklyOtHr1(AppUtils.parseFloatOrZero(hr1Edit.getText().toString()));
            project.setBiweeklyOtRate1(AppUtils.parseFloatOrZero(rate1Edit.getText().toString()));
            project.setBiweeklyOtHr2(AppUtils.parseFloatOrZero(hr2Edit.getText().toString()));
            project.setBiweeklyOtRate2(AppUtils.parseFloatOrZero(rate2Edit.getText().toString()));
            project.setBiweeklyOtHr3(AppUtils.parseFloatOrZero(hr3Edit.getText().toString()));
            project.setBiweeklyOtRate3(AppUtils.parseFloatOrZero(rate3Edit.getText().toString()));
            // The dialog is dismissed only inside this check, right after the listener has
            // received the updated project.
            if (resultListener != null) {
                resultListener.onResult(project);
                dialog.dismiss();
            }
        }
    }
}
