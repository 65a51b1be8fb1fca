/*
 * Hosts ProjectAddFragment for adding a project or, when action_type is 2, updating one, and
 * passes the intent extras on as fragment arguments. The fragment is kept in a field so that
 * successful results for request code 5 can be forwarded to it.
 */
package com.dormevo.timesheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ui.fragment.ProjectAddFragment;

import androidx.fragment.app.FragmentTransaction;

public class ProjectAddActivity extends TimeSheetBaseActivity {

    public ProjectAddFragment projectFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.initDrawerLayout(savedInstanceState, R.layout.activity_project_add);
        Bundle bundle = getIntent().getExtras();
        int titleId = R.string.dlgTitleProjectAdd;
        if (bundle != null && bundle.getInt("action_type") == 2) {
            titleId = R.string.dlgTitleProjectUpdate;
        }
        setTitle(titleId);

        // Add Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        this.projectFragment = new ProjectAddFragment();
        this.projectFragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.content_frame, projectFragment);
        ft.commit();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent resultIntent) {
        // Other request codes and non-OK results are dropped here, and the base class's
        // onActivityResult is not called.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                projectFragment.onActivityResult(requestCode, resultCode, resultIntent);
            }
        }
    }
}
