/*
 * Shows a PaymentListFragment as the single content of a fragment container, passing it this
 * activity's intent extras unchanged as its arguments.
 */
package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.PaymentListFragment;

public class PaymentListActivity extends TimeSheetBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(savedInstanceState, R.layout.activity_fragment);
        setTitle(R.string.titlePayment);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        PaymentListFragment listFragment = new PaymentListFragment();
        Bundle bundle = getIntent().getExtras();
        listFragment.setArguments(bundle);

        // replace discards any fragment already in the container.
        transaction.replace(R.id.container, listFragment);
        transaction.commit();
    }

}
