/*
 * Shows the same ClientListFragment as the drawer list screen, but under the plain base layout
 * setup without a drawer.
 */
package com.dormevo.timesheet;

import android.os.Bundle;

import app.ui.fragment.ClientListFragment;

public class ClientPickerActivity extends TimeSheetBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_drawer);

        setTitle(R.string.projectClient);
        androidx.fragment.app.FragmentManager fm = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        androidx.fragment.app.Fragment fragment = new ClientListFragment();
        // The caller's extras become the fragment's arguments unchanged.
        fragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

}
