/*
 * Shows the help screen in a drawer layout whose container holds HelpFragment, which receives the
 * intent extras as its arguments.
 */
package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.HelpFragment;

public class HelpActivity extends DrawerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set first because the container that the fragment is placed into is part
        // of it.
        initDrawerLayout(savedInstanceState, R.layout.activity_drawer);

        setTitle(R.string.menuHelp);
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new HelpFragment();

        fragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
