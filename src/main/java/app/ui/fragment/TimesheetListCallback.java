/*
 * Loads the time entries for a timesheet picker and then shows them in the fragment's list.
 * loadData queries entries by the fragment's status query, puts an "All" entry first, adds entries
 * for the given uids and client, restores picked flags from selectedTimes and sorts;
 * onLoadFinished builds the TimePickerAdapter, shows or hides the empty view and sets the title
 * and summary. Both methods read and write TimesheetListFragment fields directly, so loadData must
 * finish before onLoadFinished.
 */
package app.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;
import app.prefs.TimeComparator;
import app.timesheet.ui.worklist.TimePickerAdapter;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Time;

import java.util.Collections;
import java.util.List;

/**
 * The callback used to update the UI once the background data retrieval has completed.
 */
public class TimesheetListCallback implements HolidayLoadable {

    public final TimesheetListFragment fragment;

    public TimesheetListCallback(TimesheetListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadData() {
        // fragment.times and timeStore.times point to the same list here, so the insertions below
        // show in both.
        fragment.times = fragment.timeStore.times = fragment.timeStore.timeDao.queryTimes(fragment.statusQuery, "date1 asc");
        // insert a time object to the first of list for "All" record
        fragment.totalTime = new Time();
        fragment.totalTime.setProjectName(fragment.resources.getString(R.string.allRecord));
        fragment.times.add(0, fragment.totalTime);

        // After this query timeStore.times refers only to the uid results, while fragment.times
        // keeps the combined list.
        if (!TextUtils.isEmpty(fragment.timeUids)) {
            String where = " uid in (" + fragment.timeUids + ") and clientName='"
                    + AppUtils.escapeSql(fragment.clientName) + "'";
            List<Time> times = fragment.timeStore.times = fragment.timeStore.timeDao.queryTimes(where, null);
            fragment.times.addAll(times);
        }

        // Update the selected status
        for (Time time : fragment.selectedTimes) {
            // indexOf matches through Time.equals, so a selection carries over only when equals
            // finds its entry in the new list.
            int index = fragment.times.indexOf(time);
            if (index > -1) {
                fragment.times.get(index).setPicked(true);
            }
        }

        // Sorting runs after the All entry and the picked flags are in place, so TimeComparator
        // decides where the All entry ends up.
        Collections.sort(fragment.times, new TimeComparator());

        fragment.updatePickedState();
    }

    @Override
    public void onLoadFinished() {
        ListView timeListView = fragment.rootView.findViewById(R.id.listTimesheet);
        TextView emptyView = fragment.rootView.findViewById(R.id.emptyView);

        if (fragment.times.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        fragment.adapter = new TimePickerAdapter(fragment.activity, fragment.times);
        timeListView.setAdapter(fragment.adapter);
        timeListView.setOnItemClickListener(fragment);

        TextView lbTitle = fragment.rootView.findViewById(R.id.lbPeriod);
        fragment.summaryText = fragment.rootView.findViewById(R.id.lbTotal);
        lbTitle.setText(fragment.clientName);

        // Runs last, after summaryText has been looked up.
        fragment.updateSummary();
    }
}
