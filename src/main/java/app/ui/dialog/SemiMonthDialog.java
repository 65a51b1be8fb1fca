/*
 * Edits the two semi-month day numbers kept in settings. The constructor loads both values from
 * settings. onPositive checks that each one parses to a nonzero day no greater than 31, then saves
 * both as preference strings and notifies the listener with null.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.dormevo.timesheet.R;

import app.prefs.AppUtils;
import app.util.InputValidator;

public class SemiMonthDialog extends BaseSelectDialog {
    public EditText startDayEdit;
    public EditText endDayEdit;

    public SemiMonthDialog(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_semi_month_edit, null, false);
        builder = builder.setTitle(R.string.semiMonth)
                .setView(view)
                .setPositiveButton(R.string.btnSave, null)
                .setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        startDayEdit = view.findViewById(R.id.etDate1);
        endDayEdit = view.findViewById(R.id.etDate2);
        startDayEdit.setText(settings.getFirstSemiMonth());
        endDayEdit.setText(settings.getSecondSemiMonth());
    }

    @Override
    public void onPositive() {
        String firstDayStr = startDayEdit.getText().toString();
        String lastDayStr = endDayEdit.getText().toString();
        int firstDay = AppUtils.parseIntOrZero(firstDayStr);
        int endDay = AppUtils.parseIntOrZero(lastDayStr);
        boolean isValid = true;
        // Rejects 0 and anything above 31, e.g. 32. Because of the else-if, only the first bad
        // field is flagged per tap.
        if (firstDay == 0 || firstDay > 31) {
            isValid = false;
            startDayEdit.setError(resources.getString(R.string.errorStartMonth));
        } else if (endDay == 0 || endDay > 31) {
            isValid = false;
            endDayEdit.setError(resources.getString(R.string.errorStartMonth));
        }

        if (isValid) {
            // The raw field text is stored rather than the parsed int, so an entry such as "05" is
            // kept exactly as typed.
            InputValidator.putString(settings.preferences, "pref1stSemiMonth", startDayEdit.getText().toString());
            InputValidator.putString(settings.preferences, "pref2ndSemiMonth", endDayEdit.getText().toString());
            // The listener receives null; the new values exist only in the preferences.
            resultListener.onResult(null);
            dialog.dismiss();
        }
    }
}
