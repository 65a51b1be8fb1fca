/*
 * Edits a project's three monthly overtime tiers, each an hour threshold paired with a rate, in a
 * dialog whose six fields are prefilled from the project. On confirm, onPositive checks the fields
 * in a fixed order and marks the first problem with an error message. Only when every check passes
 * does it write all six values back into the same Project instance and hand that instance to the
 * result listener, so the caller's reference already holds the new values.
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

public class MonthlyOvertimeDialog extends BaseSelectDialog {

    public EditText otHour1Input;
    public EditText otRate1Input;
    public EditText otHour2Input;
    public EditText otRate2Input;
    public EditText otHour3Input;
    public EditText otRate3Input;
    /**
     * Shared with the caller; onPositive writes into this instance directly.
     */
    public final Project project;
    public View contentView;

    public MonthlyOvertimeDialog(Context context, Project project) {
        super(context);
        this.context = context;
        this.project = project;
        // Inflated without a parent because the builder's setView attaches it to the dialog.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ot_monthly, null, false);
        builder.setTitle(R.string.dlgTitleMonthly).setView(contentView)
                .setPositiveButton(R.string.btnConfirm, null)
                .setNegativeButton(R.string.btnCancel, new DismissOnClickListener(this));
        dialog = builder.create();

        // Looked up from contentView itself, so the fields exist before the dialog is ever shown.
        otHour1Input = contentView.findViewById(R.id.valOtHr1);
        otRate1Input = contentView.findViewById(R.id.valOtRate1);
        otHour2Input = contentView.findViewById(R.id.valOtHr2);
        otRate2Input = contentView.findViewById(R.id.valOtRate2);
        otHour3Input = contentView.findViewById(R.id.valOtHr3);
        otRate3Input = contentView.findViewById(R.id.valOtRate3);

        // Each hour hint formats hintOtHour with the same number twice: 150, 176 and 192 for tiers
        // one to three.
        otHour1Input.setHint(String.format(resources.getString(R.string.hintOtHour), 150, 150));
        otRate1Input.setHint(R.string.hintOtRate125);
        otHour2Input.setHint(String.format(resources.getString(R.string.hintOtHour), 176, 176));
        otRate2Input.setHint(R.string.hintOtRate150);
        otHour3Input.setHint(String.format(resources.getString(R.string.hintOtHour), 192, 192));
        otRate3Input.setHint(R.string.hintOtRateDouble);

        otHour1Input.setText(AppUtils.formatNonZeroNumber(project.getMonthlyOtHr1()));
        otRate1Input.setText(AppUtils.formatNonZeroNumber(project.getMonthlyOtRate1()));
        otHour2Input.setText(AppUtils.formatNonZeroNumber(project.getMonthlyOtHr2()));
        otRate2Input.setText(AppUtils.formatNonZeroNumber(project.getMonthlyOtRate2()));
        otHour3Input.setText(AppUtils.formatNonZeroNumber(project.getMonthlyOtHr3()));
        otRate3Input.setText(AppUtils.formatNonZeroNumber(project.getMonthlyOtRate3()));
    }

    @Override
    public void onPositive() {
        // Tier one is mandatory, so its rate and hours must both be filled. Tiers two and three
        // are optional but must be filled as pairs: a rate without hours, or hours without a rate,
        // stops here with that tier's own message.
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
            // Because && binds tighter than ||, this fires when hours 3 is filled and is not above
            // hours 1 or not above hours 2. For example, 150, 176, 170 stops here because 176 >=
            // 170, while 150, 176, 192 passes.
            otHour3Input.setError(resources.getString(R.string.msgOt0));
            return;
        }
        // Reached only when every check passes; each field, including empty optional ones, is
        // converted with AppUtils.parseFloatOrZero.
        project.setMonthlyOtHr1(AppUtils.parseFloatOrZero(otHour1Input.getText().toString()));
        project.setMonthlyOtRate1(AppUtils.parseFloatOrZero(otRate1Input.getText().toString()));
        project.setMonthlyOtHr2(AppUtils.parseFloatOrZero(otHour2Input.getText().toString()));
        project.setMonthlyOtRate2(AppUtils.parseFloatOrZero(otRate2Input.getText().toString()));
        project.setMonthlyOtHr3(AppUtils.parseFloatOrZero(otHour3Input.getText().toString()));
        project.setMonthlyOtRate3(AppUtils.parseFloatOrZero(otRate3Input.getText().toString()));
        // The dialog closes only after a listener has received the updated project.
        if (resultListener != null) {
            resultListener.onResult(project);
            dialog.dismiss();
        }
    }
}
