package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.fragment.ProfileListFragment;

import b.n.d.a_2;
import b.n.d.e0;

/**
 * Hosts ProfileListFragment in R.id.container and hands it this activity's intent extras as they
 * are.
 */
public class ProfileListActivity extends TimeSheetBaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.initDrawerLayout(savedInstanceState, R.layout.activity_drawer);
        setTitle(R.string.prefProfileTitle);
        // Add Fragment
        FragmentManager fm = getSupportFragmentManager();
        e0 ft = new a_2(fm);

        Fragment fragment = new ProfileListFragment();
        fragment.setArguments(getIntent().getExtras());
        ft.h(R.id.container, fragment);

        ft.d();
    }
}
