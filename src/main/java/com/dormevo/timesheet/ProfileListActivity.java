/*
 * Shows the profile list by placing a new ProfileListFragment in the drawer layout's container,
 * passing this activity's intent extras unchanged as the fragment's arguments.
 */
package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.fragment.ProfileListFragment;

import androidx.fragment.app.FragmentTransaction;

public class ProfileListActivity extends TimeSheetBaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.initDrawerLayout(savedInstanceState, R.layout.activity_drawer);
        setTitle(R.string.prefProfileTitle);
        // Add Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = new ProfileListFragment();
        fragment.setArguments(getIntent().getExtras());
        // Because replace is used rather than add, a fragment restored after recreation is swapped
        // for the new one instead of being stacked under it.
        ft.replace(R.id.container, fragment);

        ft.commit();
    }
}
