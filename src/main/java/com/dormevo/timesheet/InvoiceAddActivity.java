/*
 * Hosts InvoiceAddFragment, which does the invoice editing, and passes successful results and the
 * back press on to it.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.InvoiceAddFragment;

public class InvoiceAddActivity extends TimeSheetBaseActivity {

    public InvoiceAddFragment invoiceFragment;

    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results reach the fragment; cancelled ones stop here.
            invoiceFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen itself; confirmExit on the fragment decides what
        // happens.
        invoiceFragment.confirmExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_invoice_add);

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // When the activity is recreated, the fragment manager has already restored the fragment,
        // so it is looked up by its container id instead of being added a second time.
        if (savedInstanceState == null) {
            invoiceFragment = new InvoiceAddFragment();
            invoiceFragment.setArguments(getIntent().getExtras());
            transaction.replace(R.id.content_frame, invoiceFragment);
            transaction.commit();
        } else {
            invoiceFragment = (InvoiceAddFragment) fragmentManager.findFragmentById(R.id.content_frame);
        }
    }
}
