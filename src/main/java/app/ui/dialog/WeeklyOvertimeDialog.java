/*
 * Edits a project's three weekly overtime tiers, each an hour threshold paired with a rate,
 * prefilling the six fields from the project. Confirming runs onPositive, which checks the fields
 * in a fixed order and stops at the first problem with an error on that field. Only a full pass
 * writes all six values back into the shared Project and delivers it to the result listener.
 * Cancel uses DismissClickListener, which just closes the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.prefs.AppUtils;
import app.util.InputValidator;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Project;

public class WeeklyOvertimeDialog extends BaseSelectDialog {

    public EditText otRate1Input;
    public EditText otHour1Input;
    public EditText otHour2Input;
    public EditText otRate2Input;
    public EditText otHour3Input;
    public EditText otRate3Input;
    /**
     * Same instance the caller passed in; onPositive writes the new tiers into it in place.
     */
    public final Project project;

    public WeeklyOvertimeDialog(Context context, Project project) {
        super(context);
        this.project = project;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ot_weekly, null, false);
        builder.setTitle(R.string.dlgTitleWeekly).setView(contentView)
                .setPositiveButton(R.string.btnConfirm, null)
                .setNegativeButton(R.string.btnCancel, new DismissClickListener(this));
        dialog = builder.create();

        // Only the hour fields get hints in code, formatting hintOtHour with 37, 40 and 48 for
        // tiers one to three; the rate fields are given no hint here.
        otHour1Input = contentView.findViewById(R.id.valOtHr1);
        otHour1Input.setHint(String.format(resources.getString(R.string.hintOtHour), 37, 37));
        otRate1Input = contentView.findViewById(R.id.valOtRate1);
        otHour2Input = contentView.findViewById(R.id.valOtHr2);
        otHour2Input.setHint(String.format(resources.getString(R.string.hintOtHour), 40, 40));
        otRate2Input = contentView.findViewById(R.id.valOtRate2);
        otHour3Input = contentView.findViewById(R.id.valOtHr3);
        otHour3Input.setHint(String.format(resources.getString(R.string.hintOtHour), 48, 48));
        otRate3Input = contentView.findViewById(R.id.valOtRate3);

        // Prefills every field from the project's stored weekly values through
        // AppUtils.formatNonZeroNumber.
        otHour1Input.setText(AppUtils.formatNonZeroNumber(project.getWeeklyOtHr1()));
        otRate1Input.setText(AppUtils.formatNonZeroNumber(project.getWeeklyOtRate1()));
        otHour2Input.setText(AppUtils.formatNonZeroNumber(project.getWeeklyOtHr2()));
        otRate2Input.setText(AppUtils.formatNonZeroNumber(project.getWeeklyOtRate2()));
        otHour3Input.setText(AppUtils.formatNonZeroNumber(project.getWeeklyOtHr3()));
        otRate3Input.setText(AppUtils.formatNonZeroNumber(project.getWeeklyOtRate3()));
    }

    @Override
    public void onPositive() {
        // Tier one needs both rate and hours. For tiers two and three, filling only one of the
        // pair fails, while leaving both empty passes.
        if (InputValidator.isEmpty(otRate1Input)) {
            otRate1Input.setError(resources.getString(R.string.msgOt1));
            return;
        } else if (InputValidator.isEmpty(otHour1Input)) {
            otHour1Input.setError(resources.getString(R.string.msgOt1));
            return;
        } else if (InputValidator.isEmpty(otRate2Input) && !InputValidator.isEmpty(otHour2Input)) {
            otRate2Input.setError(resources.getString(R.string.msgOt2));
            return;
        } else if (!InputValidator.isEmpty(otRate2Input) && InputValidator.isEmpty(otHour2Input)) {
            otHour2Input.setError(resources.getString(R.string.msgOt2));
            return;
        } else if (InputValidator.isEmpty(otRate3Input) && !InputValidator.isEmpty(otHour3Input)) {
            otRate3Input.setError(resources.getString(R.string.msgOt3));
            return;
        } else if (!InputValidator.isEmpty(otRate3Input) && InputValidator.isEmpty(otHour3Input)) {
            otHour3Input.setError(resources.getString(R.string.msgOt3));
            return;
        } else if (!InputValidator.isEmpty(otHour2Input)
                && InputValidator.parseValue(otHour1Input) >= InputValidator.parseValue(otHour2Input)) {
            // each overtime tier must start above the previous one
            otHour2Input.setError(resources.getString(R.string.msgOt));
            return;
        } else if (!InputValidator.isEmpty(otHour3Input)
                && InputValidator.parseValue(otHour1Input) >= InputValidator.parseValue(otHour3Input) || !InputValidator.isEmpty(otHour3Input)
                && InputValidator.parseValue(otHour2Input) >= InputValidator.parseValue(otHour3Input)) {
            // Because && binds before ||, this runs when hours 3 is filled and is at or below
            // either hours 1 or hours 2. For example, 37, 40, 39 stops here since 40 >= 39, while
            // 37, 40, 48 passes.
            otHour3Input.setError(resources.getString(R.string.msgOt0));
            return;
        }
        // Reached only after every check passes; all six fields, empty optional ones included, go
        // through AppUtils.parseFloatOrZero.
        project.setWeeklyOtHr1(AppUtils.parseFloatOrZero(otHour1Input.getText().toString()));
        project.setWeeklyOtRate1(AppUtils.parseFloatOrZero(otRate1Input.getText().toString()));
        project.setWeeklyOtHr2(AppUtils.parseFloatOrZero(otHour2Input.getText().toString()));
        project.setWeeklyOtRate2(AppUtils.parseFloatOrZero(otRate2Input.getText().toString()));
        project.setWeeklyOtHr3(AppUtils.parseFloatOrZero(otHour3Input.getText().toString()));
        project.setWeeklyOtRate3(AppUtils.parseFloatOrZero(otRate3Input.getText().toString()));
        // The dialog is dismissed only after a listener has received the updated project.
        if (resultListener != null) {
            resultListener.onResult(project);
            dialog.dismiss();
        }
    }

}
