/*
 * Hosts FilterFragment as the whole screen under the filter title, passing the intent extras on as
 * its arguments.
 */
package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FilterFragment;

public class FilterActivity extends TimeSheetBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_fragment);
        setTitle(R.string.titleFilter);

        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new FilterFragment();
        // The extras reach the fragment unchanged, so callers set up the filter through the intent
        // they start this screen with.
        fragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

}
