package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.timesheet.bean.Time;

import app.ui.fragment.TimesheetListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the invoice form pick the client's time entries. It starts from the entries passed under
 * "timePick"; TimesheetListFragment adds and removes picks in pickedTimes, and done returns them
 * under the same key (request code 7 in the invoice form).
 */
public class WorkTimePickerActivity extends TimeSheetBaseActivity {

    public List<Time> pickedTimes;
    public TimesheetListFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_fragment);
        setTitle(R.string.titlePickTime);

        pickedTimes = new ArrayList<>();
        ArrayList<Time> passed = getIntent().getParcelableArrayListExtra("timePick");
        if (passed != null) {
            pickedTimes.addAll(passed);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new TimesheetListFragment();
        // client, timeUids and fristTime are read by the fragment.
        fragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuDone) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("timePick", new ArrayList<>(pickedTimes));
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
