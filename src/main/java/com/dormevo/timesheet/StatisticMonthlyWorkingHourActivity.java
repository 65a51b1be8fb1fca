/*
 * Shows a monthly working-hour statistics fragment with no period spinner and no custom date
 * range. Before and Next move monthOffset by one and reload the fragment. Filter opens the filter
 * screen, and an OK result with request code 14 reloads the fragment.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import app.prefs.Navigator;

import app.ui.fragment.StatisticMonthlyWorkingHourFragment;

public class StatisticMonthlyWorkingHourActivity extends TimeSheetBaseActivity {

    /**
     * Assigned in onCreate; the menu and result handlers call it directly.
     */
    public StatisticMonthlyWorkingHourFragment contentFragment;

    /**
     * Month step counter: minus one per Before and plus one per Next, unbounded, each followed by
     * loadData.
     */
    public int monthOffset;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that are not RESULT_OK, and OK results with any code other than 14, leave the
        // fragment as it is.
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
        super.initLayout(savedInstanceState, R.layout.activity_statistic);
        // A fixed title is used here, since no spinner takes the toolbar's place.
        setTitle(R.string.menuStatistic);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        contentFragment = new StatisticMonthlyWorkingHourFragment();
        // Launch extras are reused as the fragment's arguments.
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
                monthOffset--;
                contentFragment.loadData();
                break;
            case R.id.menuNext:
                monthOffset++;
                contentFragment.loadData();
                break;
            case R.id.menuFilter:
                // Opens the filter screen only; the reload comes later through onActivityResult.
                Navigator.startFilter(this);
                break;
            default:
                break;
        }
        // Handled items still go to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
