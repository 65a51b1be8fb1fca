/*
 * Puts a distribution statistics fragment under a toolbar period spinner, with menu items to step
 * back or forward, open the filter screen or pick a custom date range. The public fields
 * dateOffset, startDate, endDate, periodNames and periodValues hold the screen's state. The
 * spinner and date-range listeners are built with this activity, so they can reach those fields.
 * The fragment's loadData is called after each change made here, and also when request code 14
 * returns RESULT_OK.
 */
package com.dormevo.timesheet;

import app.util.DateUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import app.sync.StatisticDistributionWorkingHourDateRangeListener;
import app.sync.StatisticDistributionWorkingHourSpinnerListener;
import app.ui.fragment.StatisticDistributionFragment;
import d.f.a.h.f_2;

import app.resources.adapter.SpinnerItemAdapter;
import app.prefs.Navigator;

import java.util.Calendar;

/**
 * Statistic distribution working hour report.
 */
public class StatisticDistributionWorkingHourActivity extends TimeSheetBaseActivity {

    /**
     * Assigned in onCreate and used by every menu and result handler, so those handlers rely on
     * onCreate having run first.
     */
    public StatisticDistributionFragment contentFragment;

    /**
     * Custom range bounds kept as strings; while null or empty, the date picker opens on the
     * current date instead.
     */
    public String startDate;
    public String endDate;

    /**
     * Lowered by Before and raised by Next, one per tap, with no bound in either direction; each
     * change is followed by a fragment reload.
     */
    public int dateOffset;
    /**
     * Parallel arrays: periodNames labels the spinner rows, and periodValues holds the value at
     * the same index, which is searched to pick the default row.
     */
    public String[] periodNames, periodValues;
    public Spinner periodSpinner;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are ignored, and among OK results only request code 14
        // causes a reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 14:
                    contentFragment.loadData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before the lines below that use toolbar, resources and the support action bar.
        super.initLayout(savedInstanceState, R.layout.activity_statistic);
        setTitle("");
        // Built on the action bar's themed context, so the spinner is styled to match the toolbar
        // it is added to.
        periodSpinner = new Spinner(getSupportActionBar().getThemedContext());
        periodNames = resources.getStringArray(R.array.periodSearchName);
        periodValues = resources.getStringArray(R.array.periodSearchValue);
        SpinnerAdapter spinnerAdapter =
                new SpinnerItemAdapter(this, periodNames, R.string.menuStatistic);
        periodSpinner.setAdapter(spinnerAdapter);
        toolbar.addView(periodSpinner);
        // Selects the row whose value equals defaultPeriod as text; for example, a defaultPeriod
        // of 3 looks up "3" in periodValues.
        periodSpinner.setSelection(DateUtil.indexOf(periodValues, defaultPeriod + ""));
        // The listener is attached after setSelection, so the default row is chosen before this
        // activity's listener is in place.
        periodSpinner.setOnItemSelectedListener(new StatisticDistributionWorkingHourSpinnerListener(this));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        contentFragment = new StatisticDistributionFragment();
        // The activity's launch extras are handed to the fragment as its arguments.
        contentFragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, contentFragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.statistic_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuBefore:
                dateOffset--;
                contentFragment.loadData();
                break;
            case R.id.menuNext:
                dateOffset++;
                contentFragment.loadData();
                break;
            // Nothing reloads here; onActivityResult reloads on an OK result with request code 14.
            case R.id.menuFilter:
                Navigator.startFilter(this);
                break;
            case R.id.menuCustomDate:
                Calendar calendarStart = Calendar.getInstance();
                // An empty or null startDate falls back to the current date, and endDate below
                // follows the same rule.
                if (!TextUtils.isEmpty(startDate)) {
                    calendarStart = DateUtil.parseDate(startDate);
                }
                Calendar calendarEnd = Calendar.getInstance();
                if (!TextUtils.isEmpty(endDate)) {
                    calendarEnd = DateUtil.parseDate(endDate);
                }
                StatisticDistributionWorkingHourDateRangeListener listener =
                        new StatisticDistributionWorkingHourDateRangeListener(this);
                // Start and end are each passed as year, zero-based Calendar month and day of
                // month; for example, a March day passes month 2.
                f_2 datePicker =
                        f_2.d(listener, calendarStart.get(Calendar.YEAR),
                                calendarStart.get(Calendar.MONTH),
                                calendarStart.get(Calendar.DAY_OF_MONTH),
                                calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH),
                                calendarEnd.get(Calendar.DAY_OF_MONTH));
                datePicker.show(getFragmentManager(), "DatePickerDialog");
                // g is called after show and is given the first-day-of-week preference.
                datePicker.g(preferenceHelper.getFirstDayOfWeek());
                break;
            default:
                break;
        }
        // Every branch, handled or not, still passes the item to the superclass and returns its
        // result.
        return super.onOptionsItemSelected(item);
    }
}
