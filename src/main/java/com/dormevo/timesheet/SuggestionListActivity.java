/*
 * Lists suggestions on two swipeable tabs, each a new SuggestionListFragment given its tab index
 * under "position". A sort selector stores the chosen order in preferences and refetches the
 * fragment the adapter last made primary. Because getItemPosition returns POSITION_NONE and each
 * page selection calls notifyDataSetChanged, the pager drops and rebuilds its pages through
 * getItem after every tab change. An OK result from a launched screen moves the pager to the
 * second tab.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;

import app.util.InputValidator;
import app.ui.fragment.SuggestionListFragment;

import java.util.ArrayList;

public class SuggestionListActivity extends DrawerBaseActivity implements PopupMenu.OnMenuItemClickListener {

    public ViewPager pager;
    /**
     * Holds the primary-fragment reference that the sort handler uses.
     */
    public SuggestionPagerAdapter pagerAdapter;
    /**
     * Its text follows the stored sort order, both at start and after each popup choice.
     */
    public TextView sortLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initDrawerLayout(savedInstanceState, R.layout.activity_suggestion_list);
        setTitle(R.string.suggestionTitle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new SuggestionPagerAdapter(fragmentManager);
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Only the onPageSelected callback reacts. The other two are left empty.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Notifying on each selection, together with getItemPosition returning
                // POSITION_NONE, makes the pager recreate its fragments whenever the tab changes.
                pager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // register the page listener on the pager's listener list
        pager.addOnPageChangeListener(pageChangeListener);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Tabs take their titles from getPageTitle on the adapter set just above.
        tabLayout.setupWithViewPager(pager);
        sortLabel = findViewById(R.id.tvSort);
        // A stored sort order of 1 shows the recent label; any other value shows the top label.
        if (preferenceHelper.getSortOrder() == 1) {
            sortLabel.setText(R.string.suggestionSortRecent);
        } else {
            sortLabel.setText(R.string.suggestionSortTop);
        }
        LinearLayout layoutSort = findViewById(R.id.layoutSort);
        layoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap, anchored to the sort row.
                PopupMenu popup = new PopupMenu(SuggestionListActivity.this, layoutSort);
                Menu menu = popup.getMenu();
                popup.getMenuInflater().inflate(R.menu.popup_suggestion_sort, menu);
                popup.setOnMenuItemClickListener(SuggestionListActivity.this);
                popup.show();
                // Runs after show and checks the item that matches the stored order, using the
                // same rule of 1 for recent and anything else for top.
                if (preferenceHelper.getSortOrder() == 1) {
                    menu.findItem(R.id.menuSortRecent).setChecked(true);
                } else {
                    menu.findItem(R.id.menuSortTop).setChecked(true);
                }
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menuSortRecent:
                // Store the preference before fetching so the list loads in the new order. The
                // fetch targets the page last recorded by setPrimaryItem, which stays null until it has run.
                InputValidator.putPreference(preferenceHelper.preferences, "prefSuggestionSort", 1);
                ((SuggestionListFragment) pagerAdapter.currentFragment).fetchSuggestions(null);
                menuItem.setChecked(true);
                sortLabel.setText(R.string.suggestionSortRecent);
                return true;
            case R.id.menuSortTop:
                // Stores 0, which the label and popup logic read as top, then refetches the
                // current page in the same order as the recent case.
                InputValidator.putPreference(preferenceHelper.preferences, "prefSuggestionSort", 0);
                ((SuggestionListFragment) pagerAdapter.currentFragment).fetchSuggestions(null);
                menuItem.setChecked(true);
                sortLabel.setText(R.string.suggestionSortTop);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Index 1 is the second tab, titled suggestionMine.
            pager.setCurrentItem(1);
        }
    }

    public class SuggestionPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The fragment last passed to setPrimaryItem; set only there.
         */
        public Fragment currentFragment;

        public SuggestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The reference changes only when a different object is made primary; the superclass
            // call runs for every position.
            if (currentFragment != object) {
                currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int pos) {
            // A new fragment is built on each call, with its tab index in the arguments; the state
            // adapter calls this again whenever a page is recreated.
            Bundle bundle = new Bundle();
            bundle.putInt("position", pos);
            Fragment fragment = new SuggestionListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every existing page
            // is treated as removed and rebuilt through getItem.
            return -2;
        }

        @Override
        public int getCount() {
            // Must match the positions titled in getPageTitle. Any other position gets a null title.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // Position 0 is titled with the all string, and position 1 with
                    // suggestionMine.
                    return getString(R.string.all);
                case 1:
                    return getString(R.string.suggestionMine);
                default:
                    return null;
            }
        }
    }
}
