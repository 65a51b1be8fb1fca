/*
 * Edits invoice tax settings: an on/off switch, a main tax name and rate, and optional expense and
 * mileage pairs of tax name and rate. The constructor loads the main values through helper
 * getters, and the expense and mileage values straight from helper.preferences. onPositive
 * validates only when tax is enabled. It then writes the enable flag and, if tax is enabled, all
 * six values back through helper setters, before notifying the listener with null and closing.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Invoice;
import com.google.android.material.textfield.TextInputEditText;

import app.common.DecimalDigitsFilter;
import app.prefs.AppUtils;

public class TaxSettingDialog extends BaseSelectDialog {

    public final TextInputEditText taxRateEdit;
    public final TextInputEditText taxNameEdit;
    public final TextInputEditText expenseRateEdit;
    public final TextInputEditText expenseNameEdit;
    public final TextInputEditText mileageRateEdit;
    public final TextInputEditText mileageNameEdit;
    public SwitchCompat taxEnableSwitch;

    public TaxSettingDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invoice_tax_setting, null, false);
        // Cancel has a null listener; an AlertDialog still closes on any button press by default.
        dialog = (builder = builder.setTitle(R.string.tax)
                .setView(view)
                .setPositiveButton(R.string.btnConfirm, null)
                .setNegativeButton(R.string.btnCancel, null))
                .create();
        taxRateEdit = view.findViewById(R.id.vlTaxRate);
        taxNameEdit = view.findViewById(R.id.vlTaxName);
        expenseRateEdit = view.findViewById(R.id.vlExpenseTaxRate);
        expenseNameEdit = view.findViewById(R.id.vlExpenseTaxName);
        mileageRateEdit = view.findViewById(R.id.vlMileageTaxRate);
        mileageNameEdit= view.findViewById(R.id.vlMileageTaxName);

        // Each rate allows 6 characters and 3 decimals, e.g. "12.345".
        taxRateEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6),
                new DecimalDigitsFilter(3)});
        expenseRateEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6),
                new DecimalDigitsFilter(3)});
        mileageRateEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6),
                new DecimalDigitsFilter(3)});

        taxRateEdit.setText(AppUtils.formatNonZeroNumber(helper.getTaxRate()));
        taxNameEdit.setText(helper.getTaxName());

        // Expense and mileage values are read with defaults of 0 and an empty string when they
        // have never been saved.
        float expenserate = helper.preferences.getFloat(Invoice.prefExpenseTaxRate, 0);
        expenseRateEdit.setText(AppUtils.formatNonZeroNumber(expenserate));
        String expensename = helper.preferences.getString(Invoice.prefExpenseTaxName, "");
        expenseNameEdit.setText(expensename);

        float mileagerate = helper.preferences.getFloat(Invoice.prefMileageTaxRate, 0);
        mileageRateEdit.setText(AppUtils.formatNonZeroNumber(mileagerate));
        String mileagename = helper.preferences.getString(Invoice.prefMileageTaxName, "");
        mileageNameEdit.setText(mileagename);

        taxEnableSwitch = view.findViewById(R.id.cbEnable);
        taxEnableSwitch.setChecked(helper.isTaxEnable());
    }

    /**
     * With tax disabled, every check is skipped. When tax is enabled, the main name and rate are
     * required, and the expense and mileage pairs must be both filled or both empty. Checks run in
     * order and only the first failure is shown; e.g. an expense rate of 5 with no name flags the
     * expense name field.
     */
    @Override
    public void onPositive() {
        boolean isValid = true;
        if (taxEnableSwitch.isChecked()) {
            String taxName = taxNameEdit.getText().toString();
            String taxRate = taxRateEdit.getText().toString();
            String expenseTaxName = expenseNameEdit.getText().toString();
            String expensetaxRate = expenseRateEdit.getText().toString();
            String mileageTaxName = mileageNameEdit.getText().toString();
            String mileageTaxRate = mileageRateEdit.getText().toString();

            if (TextUtils.isEmpty(taxName)) {
                taxNameEdit.setError(resources.getString(R.string.errorEmpty));
                isValid = false;
            } else if (TextUtils.isEmpty(taxRate)) {
                taxRateEdit.setError(resources.getString(R.string.errorEmpty));
                isValid = false;
            }else if(!expensetaxRate.equals("")&&expenseTaxName.equals("")) {
                expenseNameEdit.setError(resources.getString(R.string.errorEmpty));
                expenseNameEdit.requestFocus();
                isValid = false;
            }  else if(!expenseTaxName.equals("")&&expensetaxRate.equals("")) {
                expenseRateEdit.setError(resources.getString(R.string.errorEmpty));
                expenseRateEdit.requestFocus();
                isValid = false;
            } else if(!mileageTaxRate.equals("")&&mileageTaxName.equals("")){
                mileageNameEdit.setError(resources.getString(R.string.errorEmpty));
                mileageNameEdit.requestFocus();
                isValid = false;
            } else if(!mileageTaxName.equals("")&&mileageTaxRate.equals("")){
                mileageRateEdit.setError(resources.getString(R.string.errorEmpty));
                mileageRateEdit.requestFocus();
                isValid = false;
            }
        }
        // The enable flag is always saved. When tax is turned off, the names and rates are not
        // written, so earlier values stay in preferences and reappear when the dialog is reopened.
        if (isValid) {
            helper.setBoolean(Invoice.prefTaxEnable, taxEnableSwitch.isChecked());
            if (taxEnableSwitch.isChecked()) {
                helper.setString(Invoice.prefTaxName, taxNameEdit.getText().toString());
                // Rates are parsed with parseFloatOrZero, and optional rates left blank are saved
                // through the same parser.
                helper.setFloat(Invoice.prefTaxRate, AppUtils.parseFloatOrZero(taxRateEdit.getText().toString()));
                helper.setString(Invoice.prefExpenseTaxName, expenseNameEdit.getText().toString());
                helper.setFloat(Invoice.prefExpenseTaxRate, AppUtils.parseFloatOrZero(expenseRateEdit.getText().toString()));
                helper.setString(Invoice.prefMileageTaxName, mileageNameEdit.getText().toString());
                helper.setFloat(Invoice.prefMileageTaxRate, AppUtils.parseFloatOrZero(mileageRateEdit.getText().toString()));
            }
            // No result object is produced: the listener gets null after everything has been
            // saved.
            resultListener.onResult(null);
            dialog.dismiss();
        }
    }
}
