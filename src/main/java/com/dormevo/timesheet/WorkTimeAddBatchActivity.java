package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.WorkTimeAddBatchFragment;

/**
 * Hosts WorkTimeAddBatchFragment, the form that adds one entry to every day of a date range.
 * The fragment reads firstDayOfWeek from this activity; picker and editor results are handed on
 * to it.
 */
public class WorkTimeAddBatchActivity extends TimeSheetBaseActivity {

    public WorkTimeAddBatchFragment fragment;
    public int firstDayOfWeek;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_fragment);
        setTitle(R.string.titleBatchAdd);
        firstDayOfWeek = settings.getFirstDayOfWeek();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new WorkTimeAddBatchFragment();
        fragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
