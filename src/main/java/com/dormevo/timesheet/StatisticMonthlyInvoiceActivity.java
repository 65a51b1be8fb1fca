/*
 * Shows a monthly invoice statistics fragment with a toolbar period spinner and menu items to step
 * back or forward or choose a custom date range. It calls the fragment's refresh rather than
 * loadData. It has no filter item and no result handling. The spinner and date-range listeners are
 * built with this activity, so the public fields startDate, endDate, dateOffset and the period
 * arrays are open to them.
 */
package com.dormevo.timesheet;

import app.util.DateUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import app.sync.StatisticMonthlyInvoiceDateRangeListener;
import app.sync.StatisticMonthlyInvoiceSpinnerListener;
import app.ui.fragment.StatisticMonthlyFragment;
import d.f.a.h.f_2;

import app.resources.adapter.SpinnerItemAdapter;

import java.util.Calendar;

public class StatisticMonthlyInvoiceActivity extends TimeSheetBaseActivity {

    /**
     * Set in onCreate; the Before, Next and custom-date handlers use it without a null check.
     */
    public StatisticMonthlyFragment contentFragment;

    /**
     * Range bounds as strings; a null or empty value makes the picker open on today.
     */
    public String startDate;
    public String endDate;

    /**
     * Moved by one per Before or Next tap, unbounded, with a fragment refresh after each change.
     */
    public int dateOffset;
    /**
     * periodNames labels spinner rows; periodValues holds each row's value at the same index.
     */
    public String[] periodNames, periodValues;
    public Spinner periodSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.activity_statistic);
        setTitle("");
        periodSpinner = new Spinner(getSupportActionBar().getThemedContext());
        // Uses periodName and periodValue, not the periodSearch arrays loaded by the working-hour
        // screens.
        periodNames = resources.getStringArray(R.array.periodName);
        periodValues = resources.getStringArray(R.array.periodValue);
        SpinnerAdapter spinnerAdapter =
                new SpinnerItemAdapter(this, periodNames, R.string.menuStatistic);
        periodSpinner.setAdapter(spinnerAdapter);
        toolbar.addView(periodSpinner);
        // The default row is the index in periodValues of defaultPeriod turned into text.
        periodSpinner.setSelection(DateUtil.indexOf(periodValues, defaultPeriod + ""));
        periodSpinner.setOnItemSelectedListener(new StatisticMonthlyInvoiceSpinnerListener(this));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        contentFragment = new StatisticMonthlyFragment();
        // Launch extras pass straight through as the fragment's arguments.
        contentFragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, contentFragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the statistic menu, so menuFilter and the amount or time items handled on other
        // screens are not handled here.
        inflater.inflate(R.menu.statistic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuBefore:
                dateOffset--;
                contentFragment.refresh();
                break;
            case R.id.menuNext:
                dateOffset++;
                contentFragment.refresh();
                break;
            case R.id.menuCustomDate:
                Calendar calendarStart = Calendar.getInstance();
                // Each bound is parsed only when non-empty; otherwise the Calendar keeps the
                // current date.
                if (!TextUtils.isEmpty(startDate)) {
                    calendarStart = DateUtil.parseDate(startDate);
                }
                Calendar calendarEnd = Calendar.getInstance();
                if (!TextUtils.isEmpty(endDate)) {
                    calendarEnd = DateUtil.parseDate(endDate);
                }
                StatisticMonthlyInvoiceDateRangeListener listener =
                        new StatisticMonthlyInvoiceDateRangeListener(this);
                // Dates go in as year, zero-based month and day of month, start first and then
                // end.
                f_2 datePicker =
                        f_2.d(listener, calendarStart.get(Calendar.YEAR),
                                calendarStart.get(Calendar.MONTH),
                                calendarStart.get(Calendar.DAY_OF_MONTH),
                                calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH),
                                calendarEnd.get(Calendar.DAY_OF_MONTH));
                datePicker.show(getFragmentManager(), "DatePickerDialog");
                // Called after show, with the first-day-of-week preference as its argument.
                datePicker.g(preferenceHelper.getFirstDayOfWeek());
                break;
            default:
                break;
        }
        // All branches end by passing the item to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
