/*
 * Creates or edits an expense or deduction category and saves it through ExpenseCategoryRepo.
 * onCreate takes the category from the "expenseCategory" extra, or makes a new one in percentage
 * mode, and then fills the form. The shared radio listener keeps the category's type and amount
 * type in step with the checked buttons. On save, validate copies the name, value and taxable flag
 * from the form into the category. The category is then inserted when it has no uid or updated in
 * the background when it has one, and delete first asks for confirmation through a dialog.
 */
package com.dormevo.timesheet;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.timesheet.bean.ExpenseCategory;
import com.google.android.material.textfield.TextInputLayout;

import app.util.InputValidator;
import app.common.DecimalDigitsFilter;
import app.db.task.ExpenseCategoryRepo;
import app.db.task.UpdateExpenseCategoryTask;
import app.dialog.ConfirmDialog;
import app.sync.ExpenseCategoryAddListener;

import static app.prefs.AppUtils.formatNonZeroNumber;
import static app.prefs.AppUtils.parseDoubleOrZero;
import static app.prefs.AppUtils.parseFloatOrZero;

public class ExpenseCategoryAddActivity extends TimeSheetBaseActivity
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * Repository used for saving; it is created last in onCreate and used only from the menu
     * handlers.
     */
    public ExpenseCategoryRepo presenter;
    /**
     * Category being edited; the radio buttons change its type and amount type at once, while
     * validate alone writes its name, amount and taxable flag.
     */
    public ExpenseCategory category;

    public RadioGroup amountTypeGroup;
    public RadioGroup typeGroup;
    public TextInputLayout categoryLayout;
    public TextInputLayout amountLayout;
    public TextInputLayout percentLayout;

    public EditText nameInput;
    public EditText amountInput;
    public EditText percentInput;
    public RadioButton amountRadio;
    public SwitchCompat taxableSwitch;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener, so the group is checked first; amount type 0
        // shows the amount field and 1 shows the percent field.
        if (group == amountTypeGroup) {
            switch (checkedId) {
                case R.id.rbAmount:
                    amountLayout.setVisibility(View.VISIBLE);
                    percentLayout.setVisibility(View.GONE);
                    category.setAmountType(0);
                    break;
                case R.id.rbPercent:
                    amountLayout.setVisibility(View.GONE);
                    percentLayout.setVisibility(View.VISIBLE);
                    category.setAmountType(1);
                    break;
                default:
                    break;
            }
        } else if (group == typeGroup) {
            switch (checkedId) {
                case R.id.rbExpense:
                    // Type 0 is an expense and type 1 a deduction, and the title follows the
                    // choice.
                    category.setType(0);
                    setTitle(R.string.lbExpense);
                    break;
                case R.id.rbDeduction:
                    category.setType(1);
                    setTitle(R.string.deduction);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_expense_category_add);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getParcelable("expenseCategory");
        }

        // A new category starts in percentage mode (amount type 1) with whatever type the bean has
        // by default.
        if (category == null) {
            category = new ExpenseCategory();
            category.setAmountType(1);
        }

        if (category.getType() == 0) {
            setTitle(R.string.lbExpense);
        } else {
            setTitle(R.string.deduction);
        }

        nameInput = findViewById(R.id.categoryValue);
        categoryLayout = findViewById(R.id.categoryLayout);
        typeGroup = findViewById(R.id.rgExpenseType);
        // The listeners are attached before the groups are checked further down, so those check
        // calls also run onCheckedChanged and set the category fields, title and visibility again.
        typeGroup.setOnCheckedChangeListener(this);
        amountInput = findViewById(R.id.amountValue);
        percentInput = findViewById(R.id.percentValue);
        amountLayout = findViewById(R.id.amountLayout);
        percentLayout = findViewById(R.id.percentLayout);
        taxableSwitch = findViewById(R.id.scTaxable);

        amountInput.setSelectAllOnFocus(true);
        percentInput.setSelectAllOnFocus(true);

        amountRadio = findViewById(R.id.rbAmount);
        amountTypeGroup = findViewById(R.id.rgAmountType);
        amountTypeGroup.setOnCheckedChangeListener(this);

        // With tax disabled, the taxable switch is hidden, but its checked state is still saved by
        // validate.
        if (!preferenceHelper.isTaxEnabled()) {
            taxableSwitch.setVisibility(View.GONE);
        }

        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(13);
        filters[1] = new DecimalDigitsFilter(settings.getDecimalPlace());
        amountInput.setFilters(filters);

        filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(5);
        filters[1] = new DecimalDigitsFilter(2);
        percentInput.setFilters(filters);

        nameInput.setText(category.getName());

        amountRadio.setText(AmountLabel.get());

        switch (category.getType()) {
            case 0:
                typeGroup.check(R.id.rbExpense);
                break;
            case 1:
                typeGroup.check(R.id.rbDeduction);
                break;
            default:
                break;
        }

        switch (category.getAmountType()) {
            case 0:
                amountTypeGroup.check(R.id.rbAmount);
                amountInput.setText(formatNonZeroNumber(category.getAmount()));
                amountLayout.setVisibility(View.VISIBLE);
                percentLayout.setVisibility(View.GONE);
                break;
            case 1:
                amountTypeGroup.check(R.id.rbPercent);
                // Percentage mode keeps its value in the amount field, so the percent input is
                // filled from getAmount.
                percentInput.setText(formatNonZeroNumber(category.getAmount()));
                amountLayout.setVisibility(View.GONE);
                percentLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        taxableSwitch.setChecked(category.isTaxable());

        presenter = new ExpenseCategoryRepo(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_delete, menu);
        // Only a category with a uid has already been stored, so only such a category can be
        // deleted.
        if (!TextUtils.isEmpty(category.getUid())) {
            menu.findItem(R.id.menuDelete).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menuSave:
                if (!TextUtils.isEmpty(category.getUid())) {
                    // validate must run before the repository call because it is what writes the
                    // form values into category; if it fails, the screen stays open.
                    if (validate()) {
                        // Updates run on the repository's task runner, and the screen finishes
                        // without waiting for them.
                        presenter.taskRunner.execute(new UpdateExpenseCategoryTask(presenter, category));
                        finish();
                    }
                } else {
                    if (validate()) {
                        presenter.saveExpenseCategory(category);
                        finish();
                    }
                }
                break;
            case R.id.menuDelete:
                // This handler only shows the confirmation dialog; the outcome is passed to
                // ExpenseCategoryAddListener.
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.dialog.setTitle(R.string.warmDelete);
                confirmDialog.resultListener = new ExpenseCategoryAddListener(this);
                InputValidator.prepareDialog(confirmDialog, confirmDialog.dialog);
                confirmDialog.dialog.show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Checks the name and then the percentage, and only when both pass does it write the form into
     * category and return true; on failure the first bad field gets an error and the focus.
     */
    public final boolean validate() {
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            String errorMsg = resources.getString(R.string.errorEmpty);
            categoryLayout.setError(errorMsg);
            nameInput.requestFocus();
            return false;
        }

        // Only percentage mode is range-checked; an amount may be any value the input filters let
        // through.
        if (category.getAmountType() == 1) {
            double percent = parseDoubleOrZero(percentInput.getText().toString());
            if (percent > 100 || percent < 0) {
                String errorMsg = resources.getString(R.string.errorPercent);
                percentLayout.setError(errorMsg);
                percentInput.requestFocus();
                return false;
            }
        }

        category.setName(name);
        if (category.getAmountType() == 1) {
            // Percentage and amount share one field in the bean, so entering 12.5 percent stores
            // an amount of 12.5.
            category.setAmount(parseFloatOrZero(percentInput.getText().toString()));
        } else {
            category.setAmount(parseFloatOrZero(amountInput.getText().toString()));
        }
        category.setTaxable(taxableSwitch.isChecked());
        return true;
    }
}
