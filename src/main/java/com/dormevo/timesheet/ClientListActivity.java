/*
 * Shows the client list inside the drawer layout by placing a ClientListFragment in the container
 * view.
 */
package com.dormevo.timesheet;

import android.os.Bundle;

import app.ui.fragment.ClientListFragment;

public class ClientListActivity extends DrawerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initDrawerLayout(savedInstanceState, R.layout.activity_drawer);

        setTitle(R.string.projectClient);
        androidx.fragment.app.FragmentManager fm = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        androidx.fragment.app.Fragment fragment = new ClientListFragment();
        // The intent extras are passed unchanged, so the fragment gets whatever options the caller
        // supplied.
        fragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

}
