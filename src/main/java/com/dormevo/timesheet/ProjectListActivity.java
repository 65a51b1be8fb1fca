/*
 * Shows the project list by placing a new ProjectListFragment in the drawer layout's container,
 * with the intent extras as its arguments; unlike the picker, it builds on DrawerBaseActivity.
 */
package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.fragment.ProjectListFragment;

import androidx.fragment.app.FragmentTransaction;

public class ProjectListActivity extends DrawerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initDrawerLayout(savedInstanceState, R.layout.activity_drawer);
        setTitle(R.string.projectName);
        // Add Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = new ProjectListFragment();
        fragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, fragment);

        ft.commit();
    }
}
