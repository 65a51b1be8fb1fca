package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import b.n.d.e0;

import app.ui.fragment.SuggestionAddFragment;

public class SuggestionAddActivity extends TimeSheetBaseActivity {

    public FragmentManager fragmentManager;
    public e0 transaction;
    public SuggestionAddFragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reuses the invoice add layout. R.id.content_frame is the container id given for the
        // fragment.
        super.initLayout(savedInstanceState, R.layout.activity_invoice_add);
        setTitle(R.string.suggestionNewTitle);
        fragmentManager = getSupportFragmentManager();
        transaction = new b.n.d.a_2(fragmentManager);
        contentFragment = new SuggestionAddFragment();
        contentFragment.setArguments(getIntent().getExtras());
        transaction.h(R.id.content_frame, contentFragment);
        transaction.d();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results reach the fragment. Cancelled ones are dropped here.
        if (resultCode == RESULT_OK) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
