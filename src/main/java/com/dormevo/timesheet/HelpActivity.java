package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import b.n.d.a_2;
import b.n.d.e0;

import app.ui.fragment.HelpFragment;

/**
 * Drawer screen showing HelpFragment, which receives this activity's intent extras unchanged.
 */
public class HelpActivity extends DrawerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initDrawerLayout(savedInstanceState, R.layout.activity_drawer);

        setTitle(R.string.menuHelp);
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        e0 transaction = new a_2(fragmentManager);
        Fragment fragment = new HelpFragment();

        fragment.setArguments(getIntent().getExtras());
        transaction.h(R.id.container, fragment);
        transaction.d();
    }
}
