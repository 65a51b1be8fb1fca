/*
 * Lets the user pick a currency, one of four placements of the currency sign around an amount, and
 * a number of decimal places, then saves them. onCreate builds the currency from stored
 * preferences, fills two spinners whose listeners copy the selected positions into
 * amountFormatType and decimalPlace, and shows the currency. Tapping the currency field opens
 * CurrencyActivity for a result, and the returned currency replaces the shown one. The save menu
 * item writes the four values to preferences, updates MoneyMath.scale, queues the same values for
 * a repository save, sets the prefChanged flag and closes.
 */
package com.dormevo.timesheet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dormevo.finance.library.bean.Currency;
import com.dormevo.timesheet.bean.Preference;

import app.common.BasePrefs;
import app.common.MoneyMath;
import app.db.task.DataManager;
import app.db.task.PreferenceSaveAction;
import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class CurrencyFormatActivity extends TimeSheetBaseActivity {

    public Spinner amountFormatSpinner;
    public Spinner decimalLengthSpinner;
    public int amountFormatType;
    public int decimalPlace;
    public Currency currency;
    public EditText currencyEdit;
    public ArrayAdapter<String> formatAdapter;
    public List<String> formatExamples;

    /**
     * Refills the same list object the spinner adapter holds, so indexes 0–3 line up with the
     * stored format type; with sign "$" the samples are "$9.9", "9.9$", "$ 9.9" and "9.9 $". Needs
     * currency and formatExamples to be set first.
     */
    private List<String> getFormatExamples() {
        String currencySign = currency.getSign();
        formatExamples.clear();
        formatExamples.add(0, currencySign + "9.9");
        formatExamples.add(1, "9.9" + currencySign);
        formatExamples.add(2, currencySign + " 9.9");
        formatExamples.add(3, "9.9 " + currencySign);
        return formatExamples;
    }

    /**
     * Shows the code and sign, e.g. "USD $". notifyDataSetChanged is needed because the sample
     * list was changed in place, not replaced.
     */
    private void updateCurrencyDisplay() {
        currencyEdit.setText(currency.getCode() + " " + currency.getSign());
        getFormatExamples();
        formatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the one used when the currency field launches CurrencyActivity;
        // a cancelled pick leaves the current currency as it was.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            currency = data.getExtras().getParcelable("currency");
            updateCurrencyDisplay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // initDrawerLayout runs super.onCreate and sets the content view, so it has to come before
        // any findViewById call.
        initDrawerLayout(savedInstanceState, R.layout.activity_currency_format);

        setTitle(R.string.amountFormat);

        currencyEdit = findViewById(R.id.et_currency);
        currencyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(CurrencyFormatActivity.this, CurrencyActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        amountFormatSpinner = findViewById(R.id.sp_amount_format);

        // The currency is built before the adapter because getFormatExamples reads its sign; the
        // code falls back to "USD" when none is stored.
        currency = new Currency();
        currency.setCode(preferenceHelper.preferences.getString("prefCurrencyCode", "USD"));
        currency.setSign(preferenceHelper.getCurrencySign());
        //set currency example list
        formatExamples = new ArrayList<>();
        // The adapter wraps formatExamples itself, which is why later refills only need a change
        // notification.
        formatAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, getFormatExamples());
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        amountFormatSpinner.setAdapter(formatAdapter);
        amountFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The spinner position is stored as the format type, so the order in
                // getFormatExamples defines what each saved value means.
                amountFormatType = position;
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The listener is registered first so the restored selection reaches it.
        amountFormatSpinner.setSelection(preferenceHelper.preferences.getInt("prefAmountFormatType", 0));

        decimalLengthSpinner = findViewById(R.id.sp_decimal_length);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.decimal_length, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalLengthSpinner.setAdapter(adapter);
        decimalLengthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is saved as the decimal place count and restored with
                // setSelection(getDecimalPlace()), so the decimal_length array order has to match
                // those counts.
                decimalPlace = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        decimalLengthSpinner.setSelection(preferenceHelper.getDecimalPlace());

        updateCurrencyDisplay();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSave) {
            // commit writes synchronously, before MoneyMath.scale is read back from the helper
            // below.
            SharedPreferences.Editor editor = preferenceHelper.preferences.edit();
            editor.putInt("prefDecimalPlace", decimalPlace);
            editor.putInt("prefAmountFormatType", amountFormatType);
            editor.putString("prefCurrencyCode", currency.getCode());
            editor.putString("prefCurrencySign", currency.getSign());
            editor.commit();
            // reset data for dataFormat
            MoneyMath.scale = preferenceHelper.getDecimalPlace();
            PreferenceManager.getDefaultSharedPreferences(this);
            // store the changed preferences so they can be synced
            DataManager dataManager = new DataManager(this);
            BasePrefs appPreferences = new AppPreferences(this);
            // Each value travels as a string with a type tag ("Integer" or "String"); the "" +
            // concatenation turns a null code or sign into "null".
            ArrayList<Preference> prefList = new ArrayList<>();
            prefList.add(new Preference("Integer", "prefDecimalPlace", "" + decimalPlace));
            prefList.add(new Preference("Integer", "prefAmountFormatType", "" + amountFormatType));
            prefList.add(new Preference("String", "prefCurrencyCode", "" + currency.getCode()));
            prefList.add(new Preference("String", "prefCurrencySign", "" + currency.getSign()));
            dataManager.repository.execute(new PreferenceSaveAction(dataManager, prefList));
            appPreferences.setBoolean("prefChanged", true);
            finish();
            return true;
        }
        // Menu items other than save go to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
