/*
 * Drawer screen that places the tag list fragment in R.id.container and forwards every activity
 * result to it.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.TagListFragment;

/**
 * Setting tag list page.
 */
public class TagListActivity extends DrawerBaseActivity {

    public TagListFragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initDrawerLayout(savedInstanceState, R.layout.activity_drawer);
        setTitle(R.string.prefTagTitle);
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        contentFragment = new TagListFragment();
        ft.replace(R.id.container, contentFragment);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, then the fragment receives the same values.
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request and result code, including cancellations, which the fragment
        // has to handle itself; this differs from the suggestion screens, which pass on only OK
        // results.
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
