/*
 * Drives the working-hour statistics fragment from a drawer screen through a toolbar period
 * spinner, Before/Next stepping, a filter screen, a custom date range picker and a switch between
 * showing time and showing amounts. The public fields (dateOffset, startDate, endDate, showAmount
 * and the period arrays) hold the view state, and the spinner and date-range listeners are built
 * with this activity. Each change made here is followed by the fragment's loadData, and so is an
 * OK result with request code 14. The amount/time switch keeps exactly one of its two menu items
 * visible.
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

import app.sync.StatisticWorkingHourDateRangeListener;
import app.sync.StatisticWorkingHourSpinnerListener;
import app.ui.fragment.WorkingHourFragment;
import d.f.a.h.f_2;

import app.resources.adapter.SpinnerItemAdapter;
import app.prefs.Navigator;

import java.util.Calendar;

/**
 * Statistic working hour report.
 */
public class StatisticWorkingHourActivity extends DrawerBaseActivity {

    /**
     * Set in onCreate and used without null checks by every handler below.
     */
    public WorkingHourFragment contentFragment;

    /**
     * Step counter changed by one per Before or Next tap, with no bound.
     */
    public int dateOffset;
    /**
     * periodNames gives the spinner labels; periodValues holds the matching values at the same
     * indexes.
     */
    public String[] periodNames, periodValues;
    public Spinner periodSpinner;
    /**
     * Starts false, so time is shown first; the amount and time menu items flip it, and each flip
     * is followed by a reload.
     */
    public boolean showAmount;

    /**
     * Custom range bounds; null or empty values make the picker open on the current date.
     */
    public String startDate;
    public String endDate;
    /**
     * Both menu items are looked up in onCreateOptionsMenu and stay null until the menu has been
     * created.
     */
    public MenuItem timeMenuItem;
    public MenuItem amountMenuItem;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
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
        // Uses the drawer layout setup rather than initLayout, before the toolbar, resources and
        // action bar are used.
        super.initDrawerLayout(savedInstanceState, R.layout.activity_statistic);
        setTitle("");
        periodSpinner = new Spinner(getSupportActionBar().getThemedContext());
        periodNames = resources.getStringArray(R.array.periodSearchName);
        // Labels and values come from the periodSearch arrays, paired by index.
        periodValues = resources.getStringArray(R.array.periodSearchValue);
        SpinnerAdapter spinnerAdapter = new SpinnerItemAdapter(this, periodNames,
                R.string.menuStatistic);
        periodSpinner.setAdapter(spinnerAdapter);
        toolbar.addView(periodSpinner);
        // Preselects the row whose value equals defaultPeriod in text form.
        periodSpinner.setSelection(DateUtil.indexOf(periodValues, defaultPeriod + ""));
        // Registered after the initial selection is set.
        periodSpinner.setOnItemSelectedListener(new StatisticWorkingHourSpinnerListener(this));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        contentFragment = new WorkingHourFragment();
        // The fragment receives the launch extras as its arguments.
        contentFragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, contentFragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.statistic_filter, menu);
        // The amount item is left as inflated, while the time item is hidden, which matches
        // showAmount starting false.
        amountMenuItem = menu.findItem(R.id.menuAmount);
        timeMenuItem = menu.findItem(R.id.menuTime);
        timeMenuItem.setVisible(false);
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
            case R.id.menuFilter:
                // Opens filtering without reloading; onActivityResult reloads on an OK result with
                // code 14.
                Navigator.startFilter(this);
                break;
            case R.id.menuCustomDate:
                Calendar calendarStart = Calendar.getInstance();
                // startDate is parsed only when non-empty; otherwise today is used, and endDate
                // follows the same rule.
                if (!TextUtils.isEmpty(startDate)) {
                    calendarStart = DateUtil.parseDate(startDate);
                }
                Calendar calendarEnd = Calendar.getInstance();
                if (!TextUtils.isEmpty(endDate)) {
                    calendarEnd = DateUtil.parseDate(endDate);
                }
                StatisticWorkingHourDateRangeListener listener = new StatisticWorkingHourDateRangeListener(this);
                // Each bound is passed as year, zero-based Calendar month and day of month, with
                // start before end.
                f_2 datePicker =
                        f_2.d(listener, calendarStart.get(Calendar.YEAR),
                                calendarStart.get(Calendar.MONTH),
                                calendarStart.get(Calendar.DAY_OF_MONTH),
                                calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH),
                                calendarEnd.get(Calendar.DAY_OF_MONTH));
                datePicker.show(getFragmentManager(), "DatePickerDialog");
                // g receives the first-day-of-week preference after show.
                datePicker.g(preferenceHelper.getFirstDayOfWeek());
                break;
            case R.id.menuAmount:
                // The flag is set before loadData so the reload runs with amounts on; the time
                // item then becomes the way back.
                showAmount = true;
                contentFragment.loadData();
                timeMenuItem.setVisible(true);
                amountMenuItem.setVisible(false);
                break;
            case R.id.menuTime:
                // The reverse of the amount case: the flag is cleared first, the data is reloaded,
                // and only the amount item is left visible.
                showAmount = false;
                contentFragment.loadData();
                timeMenuItem.setVisible(false);
                amountMenuItem.setVisible(true);
                break;
            default:
                break;
        }
        // Every item, handled or not, reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }
}
