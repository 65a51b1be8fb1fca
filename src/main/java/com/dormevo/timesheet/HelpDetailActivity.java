/*
 * Shows one help page in HelpDetailFragment and passes the intent extras on as its arguments. The
 * title is the general help title unless the "userGuide" extra is true, in which case the user
 * guide title is used.
 */
package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.HelpDetailFragment;

public class HelpDetailActivity extends TimeSheetBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_fragment);

        setTitle(R.string.menuHelp);
        Bundle bundle = getIntent().getExtras();
        // If the intent has no extras, the plain help title stays.
        if (bundle != null) {
            boolean isGuide = bundle.getBoolean("userGuide");
            if (isGuide) {
                setTitle(R.string.helpUserGuide);
            }
        }

        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new HelpDetailFragment();

        fragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

}
