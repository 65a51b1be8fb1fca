/*
 * Provides a form for adding or editing one mileage entry, which is passed in and returned as a
 * TimeMileage extra together with a position and an action code. onCreate fills the fields from
 * that entry, or from a new one seeded with the last saved start mileage, rate and taxable flag.
 * While the user types, mileageWatcher keeps the distance, start and end fields consistent. Save
 * validates the readings, computes distance and amount, and stores the defaults for the next entry
 * both in shared preferences and as Preference records before returning the entry with RESULT_OK.
 * Delete returns the entry with action 3.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.TimeMileage;

import app.common.DecimalDigitsFilter;
import app.common.MoneyMath;
import app.common.TimeSelectListener;
import app.common.UiUtils;
import app.db.task.DataManager;
import app.db.task.PreferenceSaveAction;
import app.prefs.AppUtils;
import app.prefs.PreferenceRepository;
import app.util.InputValidator;

import app.util.DateUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MileageAddActivity extends TimeSheetBaseActivity implements View.OnClickListener {

    /**
     * The entry is edited in place: onCreate, the date and time pickers and Save all write into
     * it, and the same object is returned.
     */
    public TimeMileage mileage;
    public EditText endMileageEditText, startMileageEditText, mileageEditText, rateEditText,
            notesEditText;
    public SwitchCompat taxableSwitch;
    public TextView dateValueView, timeValueView;
    public String dateStart, timeStart;
    public int position;
    /**
     * Passed back unchanged on Save, and a value of 2 also makes the Delete item visible.
     */
    public int action;

    public PreferenceRepository dataHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        initLayout(savedInstanceState, R.layout.activity_mileage_add);

        Bundle bundle = getIntent().getExtras();
        // The extras bundle is read without a null check. A missing "timeMileage" extra leaves
        // mileage null, which onCreate treats as a new entry.
        mileage = bundle.getParcelable("timeMileage");
        position = bundle.getInt("position");
        action = bundle.getInt("action");

        dateStart = bundle.getString("dateStart");
        timeStart = bundle.getString("timeStart");
        dataHelper = new PreferenceRepository(this);

        dateValueView = findViewById(R.id.dateValue);
        dateValueView.setOnClickListener(this);

        timeValueView = findViewById(R.id.timeValue);
        timeValueView.setOnClickListener(this);

        taxableSwitch = findViewById(R.id.scTaxable);

        // Each number field is limited in length, to 10 characters for the readings and distance
        // and 13 for the rate. Each also gets a DecimalDigitsFilter, with 3 for distance and rate
        // and 2 for the readings.
        int mileageLength = 10;
        mileageEditText = findViewById(R.id.mileageValue);
        mileageEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mileageLength),
                new DecimalDigitsFilter(3) });

        int startMileageLength = 10;
        startMileageEditText = findViewById(R.id.startMileageValue);
        startMileageEditText
                .setFilters(
                        new InputFilter[] { new InputFilter.LengthFilter(startMileageLength), new DecimalDigitsFilter(2) });

        int endMileageLength = 10;
        endMileageEditText = findViewById(R.id.endMileageValue);
        endMileageEditText
                .setFilters(
                        new InputFilter[] { new InputFilter.LengthFilter(endMileageLength), new DecimalDigitsFilter(2) });

        // One watcher serves all three number fields, and afterTextChanged works out which one
        // changed.
        mileageEditText.addTextChangedListener(mileageWatcher);
        startMileageEditText.addTextChangedListener(mileageWatcher);
        endMileageEditText.addTextChangedListener(mileageWatcher);

        int rateLength = 13;
        rateEditText = findViewById(R.id.rateValue);
        rateEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(rateLength),
                new DecimalDigitsFilter(3) });

        notesEditText = findViewById(R.id.notesValue);

        // if mileage is blank, we create a mileage with default value.
        int titleRes;
        // A passed entry gets the update title. Otherwise a new entry starts from the saved
        // defaults, whose start mileage is the end mileage of the last save, so saving 100 to
        // 142.5 makes the next new entry start at 142.5.
        if (mileage != null) {
            titleRes = R.string.titleUpdateMileage;
        } else {
            titleRes = R.string.titleAddMileage;
            mileage = new TimeMileage();
            mileage.setStartMileage(preferenceHelper.preferences.getFloat(TimeMileage.prefStartMileage, 0.0F));
            mileage.setRate(preferenceHelper.preferences.getFloat(TimeMileage.prefMileageRate, 0.0F));
            mileage.setTaxable(preferenceHelper.preferences.getBoolean(TimeMileage.prefMileageTaxable, false));
            mileage.setMileageDate(dateStart);
            mileage.setMileageTime(timeStart);
        }
        setTitle(titleRes);
        dateValueView.setText(DateUtil.formatDate(mileage.getMileageDate(), dateFormat));
        timeValueView.setText(DateUtil.formatTime(mileage.getMileageTime(), timeFormat));

        // mileageWatcher is already attached, so these setText calls run it too. The assignment
        // below still sets the distance field from the entry in either case.
        startMileageEditText.setText(AppUtils.formatNonZeroNumber(mileage
                .getStartMileage()));
        endMileageEditText.setText(AppUtils.formatNonZeroNumber(mileage
                .getEndMileage()));

        // Distance is shown only when both readings display text, and is left blank otherwise.
        if (startMileageEditText.getText().toString().isEmpty()
                || endMileageEditText.getText().toString().isEmpty()) {
            mileageEditText.setText("");
        } else {
            mileageEditText
                    .setText(AppUtils.formatNonZeroNumber(mileage.getEndMileage() - mileage.getStartMileage()));
        }

        // rate with up to three decimals, empty when zero
        String rateText = "";
        // Locale.US keeps the decimal point as "." on any device locale. The pattern "##0.#" with
        // at most three fraction digits prints 12.0 as "12" and 0.58 as "0.58", and a rate of 0
        // leaves the field empty.
        double rateValue = mileage.getRate();
        if (rateValue != 0.0) {
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            decimalFormat.applyPattern("##0.#");
            decimalFormat.setMaximumFractionDigits(3);
            rateText = decimalFormat.format(rateValue);
        }
        rateEditText.setText(rateText);
        notesEditText.setText(mileage.getNotes());
        taxableSwitch.setChecked(mileage.isTaxable());

        // hide tax row if tax is not enabled and not taxable
        if (!preferenceHelper.isTaxEnabled() && !mileage.isTaxable()) {
            taxableSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_delete, menu);
        // Delete is shown only for action 2, because the save_delete menu's own setting for it
        // otherwise applies.
        if (action == 2) {
            menu.findItem(R.id.menuDelete).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuSave) {
            boolean result = true;
            String msg;

            // Checks run in order: start, then end, then the values are read. The first failure
            // sets an error and focus on that field and skips later checks. A start of 0 gets the
            // empty error, and so does an end of 0. An end at or below the start, for example 100
            // to 100, gets errorMileageStart.
            float startMileage = InputValidator.readFloat(startMileageEditText);
            if (startMileage == 0) {
                msg = resources.getString(R.string.errorEmpty);
                startMileageEditText.setError(msg);
                startMileageEditText.requestFocus();
                result = false;
            }

            float endMileage = 0f;
            if (result) {
                endMileage = InputValidator.readFloat(endMileageEditText);
                if (endMileage == 0) {
                    msg = resources.getString(R.string.errorEmpty);
                    endMileageEditText.setError(msg);
                    endMileageEditText.requestFocus();
                    result = false;
                } else if (endMileage <= startMileage) {
                    msg = resources.getString(R.string.errorMileageStart);
                    endMileageEditText.setError(msg);
                    endMileageEditText.requestFocus();
                    result = false;
                }
            }

            float rate = 0f;
            if (result) {
                rate = InputValidator.readFloat(rateEditText);

                // get the form data
                mileage.setNotes(notesEditText.getText().toString());
                mileage.setStartMileage(startMileage);
                mileage.setEndMileage(endMileage);
                // The stored distance is recomputed from the two readings, not read from the
                // distance field.
                mileage.setMileage(endMileage - startMileage);
                mileage.setRate(rate);
                // Amount is distance times rate, rounded to MoneyMath.scale places HALF_UP, so a
                // dropped digit of 5 rounds away from zero.
                float amount = new BigDecimal((endMileage - startMileage) * rate).setScale(MoneyMath.scale, BigDecimal.ROUND_HALF_UP).floatValue();
                mileage.setAmount(amount);
                mileage.setTaxable(taxableSwitch.isChecked());
            }

            // save the form data
            if (result) {
                // if tax is not enabled, mileage is not taxable.
                if (!preferenceHelper.isTaxEnabled()) {
                    mileage.setTaxable(false);
                }

                // remember the values as defaults for the next mileage
                SharedPreferences.Editor editor = preferenceHelper.preferences.edit();
                editor.putFloat(TimeMileage.prefStartMileage, mileage.getEndMileage());
                editor.putFloat(TimeMileage.prefMileageRate, mileage.getRate());
                editor.putBoolean(TimeMileage.prefMileageTaxable, mileage.isTaxable());
                editor.commit();

                ArrayList<Preference> preferences = new ArrayList<>();
                // The same three defaults also go to the database as typed Preference records
                // whose values are strings, for example "142.5" and "true", and the sync layer is
                // flagged that data changed.
                preferences.add(new Preference("Float", TimeMileage.prefStartMileage, "" + mileage.getEndMileage()));
                preferences.add(new Preference("Float", TimeMileage.prefMileageRate, "" + mileage.getRate()));
                preferences.add(new Preference("Boolean", TimeMileage.prefMileageTaxable, "" + mileage.isTaxable()));
                DataManager dataManager = dataHelper.preferenceStore;
                dataManager.repository.execute(new PreferenceSaveAction(dataManager, preferences));
                dataHelper.syncer.setDataChanged(true);

                // The entry is returned with the position and action it arrived with.
                Intent intent = new Intent();
                intent.putExtra("timeMileage", mileage);
                intent.putExtra("position", position);
                intent.putExtra("action", action);
                setResult(RESULT_OK, intent);
                finish();
            }

        } else if (id == R.id.menuDelete) {
            // Delete skips validation and returns the entry as it is, with action 3 and the
            // original position.
            Intent intent = new Intent();
            intent.putExtra("timeMileage", mileage);
            intent.putExtra("position", position);
            intent.putExtra("action", 3);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each picker writes the chosen value both into its label, formatted with the activity's
        // format, and into the entry that Save returns.
        if (v == dateValueView) {
            UiUtils.showDatePicker(this, mileage.getMileageDate(),
                    new UiUtils.DateSetListener() {
                        @Override
                        public void onDateSelected(String date) {
                            dateValueView
                                    .setText(DateUtil.formatDate(date, dateFormat));
                            mileage.setMileageDate(date);
                        }
                    }
            );
        } else if (v == timeValueView) {
            UiUtils.showTimePicker(this, mileage.getMileageTime(), preferenceHelper.isTimeFormat(),
                    new TimeSelectListener() {
                        @Override
                        public void onTimeSelected(String time) {
                            timeValueView
                                    .setText(DateUtil.formatTime(time, timeFormat));
                            mileage.setMileageTime(time);
                        }
                    }

            );
        }
    }

    /**
     * Empty text is ignored, so clearing a field leaves the others as they were. The changed field
     * is found by comparing the hash code of each field's text with that of s, checking start,
     * then end, then distance, and the first match wins.
     */
    public TextWatcher mileageWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if ((s != null) && (!s.toString().equalsIgnoreCase(""))) {
                if (startMileageEditText.getText().hashCode() == s.hashCode()) {
                    // The watcher is detached from the distance field while writing it. Otherwise
                    // that write would run the distance branch and rewrite the end reading. For
                    // example, start 100 and end 142.5 give a distance of 42.5, and an end at or
                    // below the start blanks the distance.
                    mileageEditText.removeTextChangedListener(mileageWatcher);
                    String endMileageStr = endMileageEditText.getText().toString();
                    String startMileageStr = startMileageEditText.getText().toString();
                    if (TextUtils.isEmpty(endMileageStr) || TextUtils.isEmpty(startMileageStr))
                        mileageEditText.setText("");
                    else {
                        double startM = AppUtils.parseDoubleOrZero(startMileageStr);
                        double endM = AppUtils.parseDoubleOrZero(endMileageStr);
                        double mileage = endM - startM;
                        if (mileage > 0.0D)
                            mileageEditText.setText(AppUtils.formatNonZeroNumber(mileage));
                        else {
                            mileageEditText.setText("");
                        }
                    }
                    mileageEditText.addTextChangedListener(mileageWatcher);
                } else if (endMileageEditText.getText().hashCode() == s.hashCode()) {
                    // An end-reading edit is handled the same way as a start edit, recomputing the
                    // distance as end minus start.
                    mileageEditText.removeTextChangedListener(mileageWatcher);
                    String endMileageStr = endMileageEditText.getText().toString();
                    String startMileageStr = startMileageEditText.getText().toString();
                    if (TextUtils.isEmpty(endMileageStr) || TextUtils.isEmpty(startMileageStr))
                        mileageEditText.setText("");
                    else {
                        double startM = AppUtils.parseDoubleOrZero(startMileageStr);
                        double endM = AppUtils.parseDoubleOrZero(endMileageStr);
                        double mileage = endM - startM;
                        if (mileage > 0.0D)
                            mileageEditText.setText(AppUtils.formatNonZeroNumber(mileage));
                        else {
                            mileageEditText.setText("");
                        }
                    }
                    mileageEditText.addTextChangedListener(mileageWatcher);
                } else if (mileageEditText.getText().hashCode() == s.hashCode()) {
                    // A distance edit sets end to start plus distance, so start 100 and distance
                    // 30 give an end of 130. The end field's watcher is detached so that write
                    // does not recompute the distance, and nothing changes while the start is
                    // empty.
                    endMileageEditText.removeTextChangedListener(mileageWatcher);
                    String startMileageStr = startMileageEditText.getText().toString();
                    String mileageText = mileageEditText.getText().toString();
                    if (!(TextUtils.isEmpty(startMileageStr) || TextUtils.isEmpty(mileageText))) {
                        double startM = AppUtils.parseDoubleOrZero(startMileageStr);
                        double mileage = AppUtils.parseDoubleOrZero(mileageText);
                        double endMileage = startM + mileage;
                        endMileageEditText.setText(AppUtils.formatNonZeroNumber(endMileage));
                    }
                    endMileageEditText.addTextChangedListener(mileageWatcher);
                }
            }
        }

        // The two callbacks before and during the change do nothing, because only the final text
        // in afterTextChanged is used.
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    };

}
