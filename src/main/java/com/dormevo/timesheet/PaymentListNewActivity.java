/*
 * Hosts PaymentListFragment2, passes it the intent extras, forwards results to it, and on Back or
 * Home returns the fragment's invoice to the caller.
 */
package com.dormevo.timesheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.PaymentListFragment2;

public class PaymentListNewActivity extends TimeSheetBaseActivity {

    /**
     * Kept so results and the final invoice can be taken from the fragment created in onCreate.
     */
    public PaymentListFragment2 listFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the fragment; cancelled or other results are dropped here
        // without calling super.
        if (resultCode == Activity.RESULT_OK) {
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(savedInstanceState, R.layout.activity_fragment);
        setTitle(R.string.titlePayment);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        listFragment = new PaymentListFragment2();
        Bundle bundle = getIntent().getExtras();
        listFragment.setArguments(bundle);

        transaction.replace(R.id.container, listFragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed so the invoice is returned as the result instead
                // of the screen closing without one.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Skips super and always finishes with RESULT_OK and the fragment's current invoice, so
     * leaving this screen hands the edited invoice back.
     */
    @Override
    public void onBackPressed() {
        // hand the edited invoice back to the caller
        Intent intent = new Intent();
        intent.putExtra("invoice", listFragment.invoice);
        listFragment.activity.setResult(Activity.RESULT_OK, intent);
        listFragment.activity.finish();
    }
}
