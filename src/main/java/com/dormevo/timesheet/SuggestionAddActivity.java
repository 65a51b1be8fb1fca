/*
 * Hosts the fragment for creating a suggestion and passes it OK activity results. The fragment
 * receives the launch extras as arguments and is placed in content_frame.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.SuggestionAddFragment;

public class SuggestionAddActivity extends TimeSheetBaseActivity {

    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    public SuggestionAddFragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reuses the invoice-add layout, whose content_frame container receives the fragment
        // below.
        super.initLayout(savedInstanceState, R.layout.activity_invoice_add);
        setTitle(R.string.suggestionNewTitle);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        contentFragment = new SuggestionAddFragment();
        // The launch extras are passed through as the fragment's arguments.
        contentFragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.content_frame, contentFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded, with all three values unchanged; cancelled results
        // never reach the fragment.
        if (resultCode == RESULT_OK) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
