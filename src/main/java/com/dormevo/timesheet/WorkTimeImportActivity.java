package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.Navigator;
import app.ui.fragment.WorkTimeImportFragment;

/**
 * Hosts WorkTimeImportFragment, which receives this activity's intent extras (the CSV file uri
 * under "actionFilePath") as its arguments.
 */
public class WorkTimeImportActivity extends TimeSheetBaseActivity {

    public WorkTimeImportFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_fragment);
        setTitle(R.string.titleImportTime);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new WorkTimeImportFragment();
        fragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another file picked from the path row restarts the import with that file; the cleared
        // top replaces this screen.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Navigator.startWorkTimeImport(this, data.getData());
        }
    }
}
