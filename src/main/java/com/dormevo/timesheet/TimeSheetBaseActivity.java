package com.dormevo.timesheet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Base for the screens below the drawer screens: sets the content view, takes the layout's toolbar
 * as action bar when the theme has none, and shows the up arrow, which finishes the screen.
 * Subclasses call one of the init methods from onCreate instead of super.onCreate.
 */
public class TimeSheetBaseActivity extends BaseActivity {

    public Toolbar toolbar;

    /**
     * Calls super.onCreate, sets layoutId as content view and sets up the action bar.
     */
    public void initLayout(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
            } else {
                // The theme already supplies an action bar, so the layout's own bar is not shown.
                toolbar.setVisibility(View.GONE);
            }
        }
        // A layout shared with the drawer screens keeps its drawer closed here.
        View drawer = findViewById(R.id.drawer_layout);
        if (drawer instanceof DrawerLayout) {
            ((DrawerLayout) drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void initContentView(Bundle savedInstanceState, int layoutId) {
        initLayout(savedInstanceState, layoutId);
    }

    public void setContentLayout(Bundle savedInstanceState, int layoutId) {
        initLayout(savedInstanceState, layoutId);
    }

    public void setupView(Bundle savedInstanceState, int layoutId) {
        initLayout(savedInstanceState, layoutId);
    }

    public void initDrawerLayout(Bundle savedInstanceState, int layoutId) {
        initLayout(savedInstanceState, layoutId);
    }

    /**
     * The up arrow closes the screen like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
