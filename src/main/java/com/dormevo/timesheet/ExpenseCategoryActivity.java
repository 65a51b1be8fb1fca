/*
 * Shows the list of expense and deduction categories inside a fragment and lets the user start
 * adding a new one. The intent extras are handed to ExpenseCategoryListFragment as its arguments.
 * Leaving by back or by the home button ends the screen with RESULT_CANCELED.
 */
package com.dormevo.timesheet;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.ExpenseCategoryListFragment;
import app.prefs.Navigator;

public class ExpenseCategoryActivity extends TimeSheetBaseActivity {

    public ExpenseCategoryListFragment fragment;

    @Override
    public void onBackPressed() {
        // Back always reports a cancel, so a caller waiting for a picked category receives no data
        // by this path.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceStates) {
        initContentView(savedInstanceStates, R.layout.activity_fragment);
        setTitle(R.string.prefExpenseDeductionTitle);

        androidx.fragment.app.FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        fragment =  new ExpenseCategoryListFragment();
        // The caller's extras reach the list fragment unchanged, so they decide how the list
        // behaves.
        fragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        switch (mi.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            case R.id.menuAdd:
                // Passing a null category makes the add screen start with a blank new category.
                Navigator.startExpenseCategoryAdd(this, null);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(mi);
    }
}
