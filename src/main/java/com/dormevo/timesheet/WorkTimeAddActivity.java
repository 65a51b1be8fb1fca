package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.timesheet.bean.Time;

import app.db.task.TimeAddAction;
import app.db.task.TimeLoadAction;
import app.db.task.TimeManager;
import app.db.task.TimeUpdateAction;
import app.prefs.AppUtils;
import app.ui.fragment.WorkTimeAddFragment;
import app.util.DateUtil;

/**
 * Hosts WorkTimeAddFragment, which receives this activity's intent extras (action_type, time,
 * chooseDate) as its arguments. Picker and editor results come back to this activity and are
 * handed on to the fragment.
 */
public class WorkTimeAddActivity extends TimeSheetBaseActivity {

    public WorkTimeAddFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContentView(savedInstanceState, R.layout.activity_fragment);
        setTitle(R.string.titleTranxAdd);

        Bundle extras = getIntent().getExtras();
        // The widget's stop button sends the finished punch as start and end millis, break minutes
        // and the project uid instead of a time entry; they are turned into one here.
        if (extras != null && extras.getParcelable("time") == null && extras.containsKey("startTime")) {
            // A punch begun on the main screen has its running row under punchTimeUid; that row is
            // completed, otherwise a new one is stored.
            TimeManager manager = new TimeManager(this);
            String punchTimeUid = PreferenceManager.getDefaultSharedPreferences(this).getString("punchTimeUid", "");
            Time time = null;
            if (!TextUtils.isEmpty(punchTimeUid)) {
                manager.dataManager.execute(new TimeLoadAction(manager, punchTimeUid));
                time = manager.currentTime;
            }
            boolean punchRow = time != null;
            if (!punchRow) {
                time = new Time();
            }
            time.setDate1(DateUtil.formatMillis(extras.getLong("startTime"), "yyyy-MM-dd"));
            time.setTime1(DateUtil.formatMillis(extras.getLong("startTime"), "HH:mm"));
            time.setDate2(DateUtil.formatMillis(extras.getLong("endTime"), "yyyy-MM-dd"));
            time.setTime2(DateUtil.formatMillis(extras.getLong("endTime"), "HH:mm"));
            time.setBreaks(extras.getInt("breakTime"));
            if (!TextUtils.isEmpty(extras.getString("projectId"))) {
                time.setProjectUid(extras.getString("projectId"));
            }
            // As the main screen's punch-out does, the finished punch is stored before the form
            // opens; the form's update (action_type 5) then completes this row.
            time.setStatus(0);
            time.setWorking(DateUtil.getMinutesBetween(time.getDate1(), time.getTime1(), time.getDate2(),
                    time.getTime2()) - time.getBreaks());
            manager.dataManager.executeInTransaction(punchRow ? new TimeUpdateAction(manager, time)
                    : new TimeAddAction(manager, time));
            AppUtils.onPunchOut(this);
            extras.putParcelable("time", time);
            extras.putString("chooseDate", time.getDate1());
            // kept on the intent too, so a recreated screen does not store the punch again
            getIntent().putExtras(extras);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new WorkTimeAddFragment();
        fragment.setArguments(extras);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Project, client, expense, mileage and tag screens are started by this activity, so their
        // results are passed on to the form.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
