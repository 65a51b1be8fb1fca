/*
 * Applies the expense picker's semicolon-separated names to the fragment's filter and label,
 * falling back to the all label and an empty filter value when nothing is chosen.
 */
package app.ui.fragment;

import android.text.TextUtils;

import com.dormevo.timesheet.R;

import app.dialog.BaseDialog;

public class ExpenseSelectCallback implements BaseDialog.ResultListener {

    public final FilterFragment fragment;

    public ExpenseSelectCallback(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        String input = (String) result;
        if (TextUtils.isEmpty(input)) {
            fragment.expenseText.setText(R.string.all);
            fragment.filter.setExpenseNames("");
        } else {
            // Display only: "Fuel;Meals" shows as "Fuel, Meals", while the filter keeps the
            // semicolons.
            fragment.expenseText.setText(input.replace(";", ", "));
            fragment.filter.setExpenseNames(input);
        }
    }
}
