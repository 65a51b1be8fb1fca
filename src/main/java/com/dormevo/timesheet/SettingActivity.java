/*
 * Settings screen that places a SettingsFragment2 in the drawer container and reads the
 * prefChanged flag when it is destroyed.
 */
package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ui.fragment.SettingsFragment2;

import androidx.fragment.app.FragmentTransaction;

/**
 * 
 * This is the general Settings screen. It relies on {@link SettingsFragment2} to show a set of
 * preferences that the user will modify.
 *
 */
public class SettingActivity extends DrawerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initDrawerLayout(savedInstanceState, R.layout.activity_drawer);
        setTitle(R.string.titleSetting);

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SettingsFragment2 fragment = new SettingsFragment2();
            ft.replace(R.id.container, fragment);
            ft.commit();
        }
    }

    @Override
    public void onDestroy() {
        // prefChanged reads as false when it was never written.
        boolean isChanged = preferenceHelper.sharedPreferences
                .getBoolean("prefChanged", false);
        if (isChanged && !FinanceApp.hasStandardSubscription()) {
            FinanceApp.hasAdvanceSubscription();
        }
        super.onDestroy();
    }


}
