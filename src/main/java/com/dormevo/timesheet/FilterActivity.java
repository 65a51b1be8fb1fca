package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import b.n.d.a_2;
import b.n.d.e0;

import app.ui.fragment.FilterFragment;

/**
 * Shows FilterFragment, which receives this activity's intent extras unchanged.
 */
public class FilterActivity extends TimeSheetBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_fragment);
        setTitle(R.string.titleFilter);

        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        e0 transaction = new a_2(fragmentManager);
        Fragment fragment = new FilterFragment();
        fragment.setArguments(getIntent().getExtras());
        transaction.h(R.id.container, fragment);
        transaction.d();
    }

}
