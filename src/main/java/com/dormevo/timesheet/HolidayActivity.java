/*
 * Pages through holiday lists with a ViewPager that builds a HolidayFragment for each page and
 * tells a page when it becomes selected. The pager opens at page 1000 of 1002, and the next and
 * previous menu items move it one page either way.
 */
package com.dormevo.timesheet;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import app.dialog.PageFragment;
import app.ui.fragment.HolidayFragment;

public class HolidayActivity extends TimeSheetBaseActivity {

    public HolidayPagerAdapter pagerAdapter;
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_holiday);
        setTitle(R.string.prefManageHolidayTitle);

        pagerAdapter = new HolidayPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Starting at page 1000, with pages numbered 0 to 1001, leaves one page forward and 1000
        // pages back from the opening page.
        pager.setCurrentItem(1000);
        // a page change listener that notifies the selected page.
        ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the fragment already made for this position, so
                // selecting a page calls onAction on that fragment instead of building a new one.
                Fragment fragment = (Fragment) pagerAdapter.instantiateItem(pager, position);
                if (fragment instanceof PageFragment.ActionListener) {
                    ((PageFragment.ActionListener) fragment).onAction();
                }
            }
        };
        pager.setOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.holiday_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_next:
                // ViewPager ignores a move past the last page or before the first, so these menu
                // items cannot leave the range.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                return true;
            case R.id.menu_prev:
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Pager adapter to handle the holiday pages.
     */
    public static class HolidayPagerAdapter extends FragmentStatePagerAdapter {

        public HolidayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Each fragment receives only its raw pager index, under the key "page_position".
            bundle.putInt("page_position", position);
            Fragment fragment = new HolidayFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1002;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so a call to notifyDataSetChanged drops every page
            // and rebuilds it.
            return -2;
        }
    }
}
