/*
 * Lets the user enter a discount either as a percentage or as a fixed currency amount, with a
 * switch choosing the mode. The switch's checked state decides which field counts. The constructor
 * sets the switch from the incoming values, onCheckedChanged swaps which input layout is visible
 * and relabels the switch, and onPositive reads only the field for the current mode. The result is
 * a two-element double array holding percent then amount, with the unused entry left at 0.0.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.timesheet.R;
import com.google.android.material.textfield.TextInputLayout;

import app.common.DecimalDigitsFilter;
import app.prefs.AppUtils;
import app.util.InputValidator;

public class DiscountDialog extends BaseSelectDialog implements CompoundButton.OnCheckedChangeListener {

    public EditText percentValue;

    public EditText amountValue;

    public SwitchCompat amountTypeSwitch;

    /**
     * Currency sign from settings, used as the switch label in amount mode; percent mode uses "%"
     * instead.
     */
    public String amountSymbol;

    public TextInputLayout amountLayout;

    public TextInputLayout percentLayout;

    public DiscountDialog(Context context, double percent, double amount) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.discount_dialog, null, false);
        amountLayout = view.findViewById(R.id.amountLayout);
        percentLayout = view.findViewById(R.id.percentLayout);
        percentValue = view.findViewById(R.id.percentValue);
        amountValue = view.findViewById(R.id.amountValue);
        amountTypeSwitch = view.findViewById(R.id.tbAmountType);
        // Registered before the initial setChecked call. The constructor also sets visibility
        // directly, so the starting layout is correct even when setChecked does not change the
        // state and no callback fires.
        amountTypeSwitch.setOnCheckedChangeListener(this);

        amountSymbol = settings.getCurrencySign();

        dialog = builder.setTitle(R.string.discount).setView(view)
                .setPositiveButton(R.string.btnConfirm, null)
                .setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create();

        // Amount is capped at 13 characters and at the decimal places from helper. Percent is
        // capped at 5 characters with 2 decimals, which fits 99.99.
        amountValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalDigitsFilter(helper.getDecimalPlace())});
        percentValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new DecimalDigitsFilter(2)});

        // Percent mode is chosen when both values are 0 or percent is positive, so percent wins if
        // both are set. For example, (0, 15) opens in amount mode, while (10, 5) and (0, 0) open
        // in percent mode.
        if ((percent == 0 && amount == 0) || percent > 0) {
            amountLayout.setVisibility(View.GONE);
            percentLayout.setVisibility(View.VISIBLE);
            percentValue.setText(AppUtils.formatNonZeroNumber(percent));
            amountTypeSwitch.setText("%");
            amountTypeSwitch.setChecked(false);
        } else {
            amountLayout.setVisibility(View.VISIBLE);
            percentLayout.setVisibility(View.GONE);
            amountValue.setText(AppUtils.formatNonZeroNumber(amount));
            amountTypeSwitch.setText(amountSymbol);
            amountTypeSwitch.setChecked(true);
        }
    }

    @Override
    public void onPositive() {
        // Only the field for the current mode is validated and read; text left in the hidden field
        // is ignored.
        boolean isAmount = amountTypeSwitch.isChecked();
        if (isAmount && InputValidator.isEmpty(amountValue)) {
            amountValue.setError(context.getString(R.string.errorEmpty));
        } else if (!isAmount && InputValidator.isEmpty(percentValue)) {
            percentValue.setError(context.getString(R.string.errorEmpty));
        } else {
            // Nothing is produced when no listener is set, and this method never calls dismiss
            // itself.
            if (resultListener != null) {
                double percent = 0.0;
                double amount = 0.0;
                if (!isAmount) {
                    percent = AppUtils.parseDoubleOrZero(percentValue.getText().toString());
                } else {
                    amount = AppUtils.parseDoubleOrZero(amountValue.getText().toString());
                }
                // Index 0 holds percent and index 1 holds amount; only the one matching the mode
                // comes from input.
                double[] results = new double[]{percent, amount};
                resultListener.onResult(results);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means amount mode. Field contents are kept when switching, so toggling back
        // shows the earlier entry again.
        if(isChecked){
            amountTypeSwitch.setText(amountSymbol);
            amountLayout.setVisibility(View.VISIBLE);
            percentLayout.setVisibility(View.GONE);

        }else{
            amountTypeSwitch.setText("%");
            amountLayout.setVisibility(View.GONE);
            percentLayout.setVisibility(View.VISIBLE);
        }
    }
}
