/*
 * Daily working hour statistics screen with a search-period spinner in the toolbar and a
 * DailyWorkingHourFragment below it. The menu swaps between a time item and an amount item, opens
 * the filter screen, steps periodOffset backward or forward, and opens a custom date range picker
 * seeded from customStartDate and customEndDate. Each of these actions, except opening the filter
 * screen, asks the fragment to reload. A result with request code 14 and RESULT_OK also triggers a
 * reload.
 */
package com.dormevo.timesheet;

import app.util.DateUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;

import app.resources.adapter.SpinnerItemAdapter;
import app.sync.StatisticDailyWorkingHourDateRangeListener;
import app.sync.StatisticDailyWorkingHourSpinnerListener;
import app.ui.fragment.DailyWorkingHourFragment;
import app.prefs.Navigator;

import androidx.fragment.app.FragmentTransaction;
import d.f.a.h.f_2;

import java.util.Calendar;

/**
 * Daily working hour statistic screen. It relies on {@link DailyWorkingHourFragment} and the
 * period picked in the toolbar spinner.
 *
 */
public class StatisticDailyWorkingHourActivity extends TimeSheetBaseActivity {

    public Spinner periodSpinner;
    /**
     * Parallel arrays: the same index gives a search period's label and its value.
     */
    public String[] searchPeriodNames;
    public String[] searchPeriodValues;
    /**
     * Exactly one of these two items is visible at a time; the screen starts with the time item
     * showing.
     */
    public MenuItem amountMenuItem;
    public MenuItem timeMenuItem;
    /**
     * Custom range bounds as date strings; when empty, the picker starts on today.
     */
    public String customStartDate;
    public String customEndDate;
    /**
     * Relative step from the current period, changed by one per previous or next tap, with no
     * bounds applied here.
     */
    public int periodOffset;
    public DailyWorkingHourFragment reportFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initDrawerLayout(savedInstanceState, R.layout.activity_statistic);
        setTitle("");
        periodSpinner = new Spinner(getSupportActionBar().getThemedContext());
        searchPeriodNames = resources.getStringArray(R.array.periodSearchName);
        searchPeriodValues = resources.getStringArray(R.array.periodSearchValue);
        SpinnerItemAdapter spinnerItemAdapter = new SpinnerItemAdapter(this, searchPeriodNames,
                R
                .string.menuStatistic);
        periodSpinner.setAdapter(spinnerItemAdapter);
        // As in StatisticActivity, the spinner goes into the toolbar.
        toolbar.addView(periodSpinner);
        // Selects the entry whose value equals defaultPeriod written as a string.
        int index = DateUtil.indexOf(searchPeriodValues, defaultPeriod + "");
        periodSpinner.setSelection(index);
        periodSpinner.setOnItemSelectedListener(new StatisticDailyWorkingHourSpinnerListener
                (this));

        // construct the fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        reportFragment = new DailyWorkingHourFragment();
        // Intent extras are passed through as the fragment's arguments.
        reportFragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, reportFragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the menu bar.
        getMenuInflater().inflate(R.menu.statistic_filter, menu);
        amountMenuItem = menu.findItem(R.id.menuAmount);
        timeMenuItem = menu.findItem(R.id.menuTime);
        // Starting state: the time item is visible and the amount item is hidden.
        amountMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuFilter: {
                Navigator.startFilter(this);
                break;
            }
            case R.id.menuTime: {
                // Tapping the visible item hides it and shows the other one, then reloads; the
                // menuAmount case below does the reverse.
                timeMenuItem.setVisible(false);
                amountMenuItem.setVisible(true);
                reportFragment.loadData();
                break;
            }
            case R.id.menuAmount: {
                timeMenuItem.setVisible(true);
                amountMenuItem.setVisible(false);
                reportFragment.loadData();
                break;
            }
            case R.id.menuBefore: {
                periodOffset--;
                reportFragment.loadData();
                break;
            }
            case R.id.menuNext: {
                periodOffset++;
                reportFragment.loadData();
                break;
            }
            case R.id.menuCustomDate: {
                //Get start date from DatePicker
                Calendar startCal = Calendar.getInstance();
                // Falls back to today when no custom start is set; the end date below follows the
                // same rule.
                if (!TextUtils.isEmpty(customStartDate)) {
                    startCal = DateUtil.parseDate(customStartDate);
                }
                // get end date for DatePicker
                Calendar endCal = Calendar.getInstance();
                if (!TextUtils.isEmpty(customEndDate)) {
                    endCal = DateUtil.parseDate(customEndDate);
                }
                // Calendar.MONTH counts from 0, and the picker receives it as is.
                f_2 dp = f_2.d(
                        new StatisticDailyWorkingHourDateRangeListener(this), startCal
                                .get(Calendar.YEAR),
                        startCal.get(Calendar.MONTH), startCal
                                .get(Calendar.DAY_OF_MONTH),
                        endCal.get(Calendar.YEAR), endCal
                                .get(Calendar.MONTH), endCal
                                .get(Calendar.DAY_OF_MONTH));
                dp.show(getFragmentManager(), "DatePickerDialog");
                dp.g(preferenceHelper.getFirstDayOfWeek());
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK, such as a cancel, is ignored entirely.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Only request code 14 reloads the fragment; other codes do nothing.
            case 14: {
               reportFragment.loadData();
                break;
            }
            default:
                break;
        }
    }
}
