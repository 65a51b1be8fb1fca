/*
 * Edits a Project's daily overtime settings: three tiers of hours threshold and rate, plus
 * separate weekend and holiday rates. The constructor builds the dialog, sets the hour hints,
 * binds eight fields and fills them from the project. onPositive validates the tier pairs. On
 * success it writes all eight parsed values back onto the same Project and passes it to the result
 * listener. Cancel uses DailyDismissListener to close the dialog without changing the project.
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
 * This dialog allows user to define the daily overtime rate.
 *
 */
public class DailyOtDialog extends BaseSelectDialog {

    public final Project project;
    public View dialogView;
    /**
     * The weekend and holiday rate fields have no validation; they are saved as parsed, alongside
     * the tiers.
     */
    public EditText hr1Edit, hr2Edit, hr3Edit, rate1Edit, rate2Edit, rate3Edit, weekendRateEdit, holidayRateEdit;


    public DailyOtDialog(Context context, Project project) {
        super(context);
        this.context = context;
        this.project = project;
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ot_daily, null, false);
        dialog = builder.setTitle(R.string.dlgTitleDaily)
                .setView(dialogView)
                .setPositiveButton(R.string.btnConfirm, null)
                .setNegativeButton(R.string.btnCancel, new DailyDismissListener(this))
                .create();

        hr1Edit = dialogView.findViewById(R.id.valOtHr1);
        // Hour hints format hintOtHour with one number given twice: 8, 10 and 12 for the three
        // tiers.
        hr1Edit.setHint(String.format(resources.getString(R.string.hintOtHour), 8, 8));
        rate1Edit = dialogView.findViewById(R.id.valOtRate1);
        hr2Edit = dialogView.findViewById(R.id.valOtHr2);
        hr2Edit.setHint(String.format(resources.getString(R.string.hintOtHour), 10, 10));
        rate2Edit = dialogView.findViewById(R.id.valOtRate2);
        hr3Edit = dialogView.findViewById(R.id.valOtHr3);
        hr3Edit.setHint(String.format(resources.getString(R.string.hintOtHour), 12,12));
        rate3Edit = dialogView.findViewById(R.id.valOtRate3);
        weekendRateEdit = dialogView.findViewById(R.id.valOtHrWeekend);
        holidayRateEdit = dialogView.findViewById(R.id.valOtHrHoliday);

        //fill in the existing value
        hr1Edit.setText(AppUtils.formatNonZeroNumber(project.getDailyOtHr1()));
        rate1Edit.setText(AppUtils.formatNonZeroNumber(project.getDailyOtRate1()));
        hr2Edit.setText(AppUtils.formatNonZeroNumber(project.getDailyOtHr2()));
        rate2Edit.setText(AppUtils.formatNonZeroNumber(project.getDailyOtRate2()));
        hr3Edit.setText(AppUtils.formatNonZeroNumber(project.getDailyOtHr3()));
        rate3Edit.setText(AppUtils.formatNonZeroNumber(project.getDailyOtRate3()));
        weekendRateEdit.setText(AppUtils.formatNonZeroNumber(project.getWeekendOtRate()));
        holidayRateEdit.setText(AppUtils.formatNonZeroNumber(project.getHolidayOtRate()));

    }

    /**
     * Unlike the biweekly dialog, tier 1 is optional here: each tier only has to be complete or
     * blank, checked in order, with one error reported per pass. Filled thresholds must then rise
     * strictly. For example, 8, 10, 12 passes, while 8 then 8 flags hr2Edit, and 8, 10, 9 flags
     * hr3Edit because 10 >= 9.
     */
    @Override
    public void onPositive() {
        // validate daily ot
        if (InputValidator.isEmpty(rate1Edit) && !InputValidator
                .isEmpty(hr1Edit)) {
            rate1Edit.setError(resources.getString(R.string.msgOt1));
        } else if (!InputValidator.isEmpty(rate1Edit) && InputValidator
                .isEmpty(hr1Edit)) {
            hr1Edit.setError(resources.getString(R.string.msgOt1));
        } else if (InputValidator.isEmpty(rate2Edit) && !InputValidator
                .isEmpty(hr2Edit)) {
            rate2Edit.setError(resources.getString(R.string.msgOt2));
        } else if (!InputValidator.isEmpty(rate2Edit) && InputValidator
                .isEmpty(hr2Edit)) {
            hr2Edit.setError(resources.getString(R.string.msgOt2));
        } else if (InputValidator.isEmpty(rate3Edit) && !InputValidator
                .isEmpty(hr3Edit)) {
            rate3Edit.setError(resources.getString(R.string.msgOt3));
        } else if (!InputValidator.isEmpty(rate3Edit) && InputValidator
                .isEmpty(hr3Edit)) {
            hr3Edit.setError(resources.getString(R.string.msgOt3));
        }  else if (!InputValidator.isEmpty(hr2Edit) && InputValidator
                .parseNumber(hr1Edit) >= InputValidator.parseNumber(hr2Edit)) {
            // Filled tier-2 hours that do not exceed tier 1, e.g. 10 after 12.
            hr2Edit.setError(resources.getString(R.string.msgOt));
        } else if ((!InputValidator
                .isEmpty(hr3Edit) && InputValidator
                .parseNumber(hr1Edit) >= InputValidator.parseNumber(hr3Edit))
                || (!InputValidator.isEmpty(hr3Edit) && InputValidator
                .parseNumber(hr2Edit) >= InputValidator.parseNumber(hr3Edit))) {
            // Tier-3 hours that are not above tier 1, or not above tier 2.
            hr3Edit.setError(resources.getString(R.string.msgOt0));
        } else {
            // All eight values are stored in this one save; nothing is written if any check above
            // failed.
            project.setDailyOtHr1(AppUtils.parseFloatOrZero(hr1Edit.getText().toString()));
            project.setDailyOtRate1(AppUtils.parseFloatOrZero(rate1Edit.getText().toString()));
            project.setDailyOtHr2(AppUtils.parseFloatOrZero(hr2Edit.getText().toString()));
            project.setDailyOtRate2(AppUtils.parseFloatOrZero(rate2Edit.getText().toString()));
            project.setDailyOtHr3(AppUtils.parseFloatOrZero(hr3Edit.getText().toString()));
            project.setDailyOtRate3(AppUtils.parseFloatOrZero(rate3Edit.getText().toString()));
            project.setWeekendOtRate(AppUtils.parseFloatOrZero(weekendRateEdit.getText().toString()));
            project.setHolidayOtRate(AppUtils.parseFloatOrZero(holidayRateEdit.getText().toString()));
            // Dismissal happens only when a listener is set, immediately after it receives the
            // project.
            if (resultListener != null) {
                resultListener.onResult(project);
                dialog.dismiss();
            }
        }
    }
}
