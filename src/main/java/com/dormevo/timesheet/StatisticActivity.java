/*
 * Statistics screen that puts a period spinner into the toolbar and shows a StatisticFragment
 * below it. The previous and next menu items shift periodOffset by one and ask the fragment to
 * reload. The custom date item opens a range picker seeded from startDate and endDate. The chart
 * item opens StatisticCategoryActivity.
 */
package com.dormevo.timesheet;

import app.util.DateUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;

import app.resources.adapter.SpinnerItemAdapter;
import app.sync.StatisticActivityDateRangeListener;
import app.sync.StatisticActivitySpinnerListener;
import app.ui.fragment.StatisticFragment;

import androidx.fragment.app.FragmentTransaction;
import d.f.a.h.f_2;

import java.util.Calendar;

/**
 * This is the Statistic screen. It relies on {@link StatisticFragment} and the period picked
 * in the toolbar spinner.
 *
 */
public class StatisticActivity extends DrawerBaseActivity {

    public Spinner periodSpinner;
    /**
     * periodNames and periodValues are parallel arrays, so the same index gives a period's label
     * and its value.
     */
    public String[] periodNames;
    public String[] periodValues;

    /**
     * Custom range bounds as date strings; when empty, the picker starts on today.
     */
    public String startDate;
    public String endDate;
    /**
     * Relative step from the current period: decremented by the previous item and incremented by
     * the next item, with no bounds applied here.
     */
    public int periodOffset;
    public StatisticFragment reportFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initDrawerLayout(savedInstanceState, R.layout.activity_statistic);
        setTitle("");
        // Built with the action bar's themed context so the spinner matches the toolbar's styling.
        periodSpinner = new Spinner(getSupportActionBar().getThemedContext());
        periodNames = resources.getStringArray(R.array.periodName);
        periodValues = resources.getStringArray(R.array.periodValue);
        SpinnerItemAdapter spinnerItemAdapter = new SpinnerItemAdapter(this, periodNames,
                R.string
                .menuStatistic);
        periodSpinner.setAdapter(spinnerItemAdapter);
        toolbar.addView(periodSpinner);
        // Selects the spinner entry whose value equals defaultPeriod written as a string.
        int index = DateUtil.indexOf(periodValues, defaultPeriod + "");
        periodSpinner.setSelection(index);
        periodSpinner.setOnItemSelectedListener(new StatisticActivitySpinnerListener(this));

        // construct the fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        reportFragment = new StatisticFragment();
        // The activity's intent extras are forwarded as the fragment's arguments.
        reportFragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, reportFragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the menu bar.
        getMenuInflater().inflate(R.menu.statistic, menu);
        // the chart screens; the monthly invoice chart shares the statistic menu, so added here
        menu.add(Menu.NONE, R.id.menuChart, Menu.NONE, R.string.statsCharts);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuBefore: {
                periodOffset--;
                reportFragment.loadReports();
                break;
            }
            case R.id.menuNext: {
                periodOffset++;
                reportFragment.loadReports();
                break;
            }
            case R.id.menuCustomDate: {
                //Get start date from DatePicker
                Calendar startCal = Calendar.getInstance();
                // Falls back to today when no start date is set; the end date below follows the
                // same rule.
                if (!TextUtils.isEmpty(startDate)) {
                    startCal = DateUtil.parseDate(startDate);
                }
                // get end date for DatePicker
                Calendar endCal = Calendar.getInstance();
                if (!TextUtils.isEmpty(endDate)) {
                    endCal = DateUtil.parseDate(endDate);
                }
                // The picker gets the start and end year, month and day of month; Calendar.MONTH
                // counts from 0.
                f_2 dp = f_2.d(
                        new StatisticActivityDateRangeListener(this), startCal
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
            case R.id.menuChart:
                // the chart screens
                startActivity(new android.content.Intent(this, StatisticCategoryActivity.class));
                break;
            default:
                break;
        }
        // super is called for every item, including those handled above, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
