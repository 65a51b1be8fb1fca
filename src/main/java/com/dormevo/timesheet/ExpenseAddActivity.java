/*
 * Edits one expense or deduction entry and hands it back to the calling screen as a result instead
 * of saving it itself. onCreate reads the entry, its list position, an action code, a date and a
 * time from the intent extras. When no entry was passed, it creates a fresh one stamped with that
 * date and time. Tapping the category field opens the category list, and a category returned
 * through onActivityResult fills in the type, amount type, taxable flag and default value. The
 * save menu item validates the form, writes the fields into timeExpense and returns it with
 * position and action, while delete returns it with action 3.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.timesheet.bean.ExpenseCategory;
import com.dormevo.timesheet.bean.TimeExpense;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.common.DecimalDigitsFilter;
import app.prefs.Navigator;

import static app.prefs.AppUtils.formatNonZeroNumber;
import static app.prefs.AppUtils.formatPlainNumber;
import static app.prefs.AppUtils.parseFloatOrZero;

public class ExpenseAddActivity extends TimeSheetBaseActivity implements View.OnClickListener {

    /**
     * Entry being edited; it is never null after onCreate, and the form values are written into it
     * only when a save passes validation.
     */
    public TimeExpense timeExpense;
    public TextInputLayout categoryLayout;
    public TextInputLayout amountLayout;
    public TextInputLayout percentLayout;

    public TextInputEditText categoryInput;
    public TextInputEditText amountInput;
    public TextInputEditText percentInput;
    public TextInputEditText notesInput;
    public SwitchCompat taxableSwitch;

    public String dateStart;
    public String timeStart;
    /**
     * Passed through unchanged into the result so the caller can find the entry in its own list.
     */
    public int position;
    /**
     * Action code from the caller, echoed back on save; the value 2 also makes the delete menu
     * item visible.
     */
    public int action;

    @Override
    public void onActivityResult(int requestCode, int reqId, Intent data) {
        // Only a successful result with request code 10 is handled; any other result leaves the
        // form untouched.
        if (reqId == RESULT_OK) {
            if (requestCode == 10) {
                Bundle extras = data.getExtras();
                ExpenseCategory c = extras.getParcelable("expenseCategory");

                // Copying the category replaces the entry's type, amount type and taxable flag, so
                // the switch, visible field, title and hint below are refreshed to match.
                timeExpense.setCategoryName(c.getName());
                timeExpense.setAmountType(c.getAmountType());
                timeExpense.setType(c.getType());
                timeExpense.setTaxable(c.isTaxable());

                taxableSwitch.setChecked(timeExpense.isTaxable());

                // Amount type 1 means a percentage, and a category keeps its percentage in its
                // amount field, so c.getAmount() fills the percent input here.
                if (timeExpense.getAmountType() == 1) {
                    percentLayout.setVisibility(View.VISIBLE);
                    amountLayout.setVisibility(View.GONE);
                    percentInput.setText(formatPlainNumber(c.getAmount()));
                } else {
                    percentLayout.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.VISIBLE);
                    amountInput.setText(formatNonZeroNumber(c.getAmount()));
                }

                if (timeExpense.getType() == 0) {
                    setTitle(R.string.titleAddExpense);
                    categoryLayout.setHint(getString(R.string.lbExpense));
                } else {
                    setTitle(R.string.titleAddDeduction);
                    categoryLayout.setHint(getString(R.string.deduction));
                }

                categoryInput.setText(timeExpense.getCategoryName());
                // Clears any empty-category error left from a failed save, now that a category is
                // set.
                categoryLayout.setError(null);
            }
        }
    }

    public void onClick(View view) {
        if (view == categoryInput) {
            // Opens the category list so the user can pick a category, which comes back through
            // onActivityResult.
            Navigator.startExpenseCategoryList(this, 4, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_expense_add);

        Bundle bundle = getIntent().getExtras();
        timeExpense = bundle.getParcelable("timeExpense");
        position = bundle.getInt("position");
        action = bundle.getInt("action");
        dateStart = bundle.getString("dateStart");
        timeStart = bundle.getString("timeStart");

        categoryInput = findViewById(R.id.categoryValue);
        categoryLayout = findViewById(R.id.categoryLayout);
        categoryInput.setOnClickListener(this);

        taxableSwitch = findViewById(R.id.scTaxable);
        amountInput = findViewById(R.id.amountValue);
        percentInput = findViewById(R.id.etPercent);
        amountLayout = findViewById(R.id.layoutAmount);
        percentLayout = findViewById(R.id.layoutPercent);
        notesInput = findViewById(R.id.notesValue);

        amountInput.setOnClickListener(this);
        amountInput.setSelectAllOnFocus(true);
        percentInput.setOnClickListener(this);
        percentInput.setSelectAllOnFocus(true);
        notesInput.setOnClickListener(this);
        notesInput.setSelectAllOnFocus(true);

        // An incoming entry means an edit, so the title says update and the hint follows its type
        // (0 for expense, anything else for deduction); with no entry the neutral add title is
        // used.
        if (timeExpense != null) {
            if (timeExpense.getType() == 0) {
                setTitle(R.string.titleUpdateExpense);
                categoryLayout.setHint(getString(R.string.lbExpense));
            } else {
                setTitle(R.string.titleUpdateDeduction);
                categoryLayout.setHint(getString(R.string.deduction));
            }
        } else {
            setTitle(R.string.titleAddExpenseDeduction);
            timeExpense = new TimeExpense();
            timeExpense.setExpenseDate(dateStart);
            timeExpense.setExpenseTime(timeStart);
        }

        InputFilter[] filters = new InputFilter[2];
        // Amounts allow up to 13 characters and the number of decimal places set in the settings.
        filters[0] = new InputFilter.LengthFilter(13);
        filters[1] = new DecimalDigitsFilter(settings.getDecimalPlace());
        amountInput.setFilters(filters);

        filters = new InputFilter[2];
        // Percentages allow 5 characters with at most 2 decimals, which fits 99.99 or 100.
        filters[0] = new InputFilter.LengthFilter(5);
        filters[1] = new DecimalDigitsFilter(2);
        percentInput.setFilters(filters);

        categoryInput.setText(timeExpense.getCategoryName());
        notesInput.setText(timeExpense.getNotes());
        taxableSwitch.setChecked(timeExpense.isTaxable());

        if (timeExpense.getAmountType() == 1) {
            percentLayout.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.GONE);
            // Deductions are stored negative, so the absolute value is shown; a stored -12.5
            // percent appears as 12.5.
            percentInput.setText(formatPlainNumber(Math.abs(timeExpense.getPercent())));
        } else {
            percentLayout.setVisibility(View.GONE);
            amountLayout.setVisibility(View.VISIBLE);
            amountInput.setText(formatNonZeroNumber(Math.abs(timeExpense.getAmount())));
        }

        // While tax is disabled, the taxable switch stays visible only if the entry is already
        // taxable, so that existing flag can still be seen.
        if (!preferenceHelper.isTaxEnabled() && !timeExpense.isTaxable()) {
            taxableSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_expense, menu);
        // Only an edit of an existing entry (action 2) offers delete.
        if (action == 2) {
            menu.findItem(R.id.menuDelete).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menuSaveDone:
                boolean isValid = true;
                // The checks run in order, so an empty category stops validation before the
                // percentage is looked at.
                if (TextUtils.isEmpty(categoryInput.getText().toString())) {
                    isValid = false;
                    String errorMsg = resources.getString(R.string.errorEmpty);
                    categoryLayout.setError(errorMsg);
                    categoryInput.requestFocus();
                } else {
                    if (timeExpense.getAmountType() == 1) {
                        double percent = parseFloatOrZero(percentInput.getText().toString());
                        // A percentage outside 0 to 100 blocks the save and leaves the entry's
                        // stored values unchanged.
                        if (percent > 100 || percent < 0) {
                            isValid = false;
                            String errorMsg = resources.getString(R.string.errorPercent);
                            percentInput.setError(errorMsg);
                            percentInput.requestFocus();
                        }
                    }
                    if (isValid) {
                        // Type 1 is a deduction, so its value is stored with a negative sign; for
                        // example, a 25 percent deduction is saved as percent -25 and amount 0.
                        float unit = 1;
                        if (timeExpense.getType() == 1) {
                            unit = -1;
                        }
                        if (timeExpense.getAmountType() == 1) {
                            float persent = parseFloatOrZero(percentInput.getText().toString());
                            timeExpense.setPercent(persent * unit);
                            // Only one of amount and percent is kept, and the other is reset to 0
                            // to match the amount type.
                            timeExpense.setAmount(0);
                        } else {
                            float amount = parseFloatOrZero(amountInput.getText().toString());
                            timeExpense.setAmount(amount * unit);
                            timeExpense.setPercent(0);
                        }

                        timeExpense.setNotes(notesInput.getText().toString());
                        timeExpense.setTaxable(taxableSwitch.isChecked());
                    }
                }

                if (isValid) {
                    // With tax disabled, the returned entry is never taxable, whatever the switch
                    // shows.
                    if (!preferenceHelper.isTaxEnabled()) {
                        timeExpense.setTaxable(false);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("timeExpense", timeExpense);
                    intent.putExtra("position", position);
                    intent.putExtra("action", action);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.menuDelete:
                Intent intent = new Intent();
                intent.putExtra("timeExpense", timeExpense);
                intent.putExtra("position", position);
                // Action 3 tells the caller to remove the entry at position; nothing in this
                // screen deletes it.
                intent.putExtra("action", 3);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
