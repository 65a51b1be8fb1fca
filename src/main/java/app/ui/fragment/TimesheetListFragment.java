/*
 * Lets the user pick timesheet entries for one client inside WorkTimePickerActivity. Picks go
 * straight into the activity's pickedTimes list, which this fragment uses as selectedTimes. On
 * first display it preselects the entries whose uids arrive in the arguments. It also builds a
 * query for that client's entries with status below 2 and starts a HolidayLoadTask with a
 * TimesheetListCallback. Clicking an entry with no uid toggles every entry from index 1 on, and
 * totalTime stays picked only while all of those entries are picked.
 */
package app.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.db.task.TimeManager;
import app.holiday.HolidayLoadTask;
import app.prefs.AppUtils;
import app.timesheet.ui.worklist.TimePickerAdapter;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimePickerActivity;
import com.dormevo.timesheet.bean.Time;

import java.util.List;

public class TimesheetListFragment extends SettingsFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Load filter: entries with status below 2 for this client, with quotes in the client name
     * escaped.
     */
    public String statusQuery;

    public List<Time> times;
    public Time totalTime;
    public View rootView;
    public TimePickerAdapter adapter;
    public WorkTimePickerActivity activity;
    public TextView summaryText;

    public String clientName;
    public String timeUids;
    /**
     * Read from the "fristTime" key exactly as spelled; preselection runs only when it is true.
     */
    public boolean firstTime;
    public TimeManager timeStore;
    /**
     * The same list object as the activity's pickedTimes, so changes made here are visible to the
     * activity.
     */
    public List<Time> selectedTimes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here; the arguments supply client, timeUids and fristTime.
        Bundle b = getArguments();
        clientName = b.getString("client");
        timeUids = b.getString("timeUids");
        firstTime = b.getBoolean("fristTime");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_work_time_picke, container,
                false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (WorkTimePickerActivity) getActivity();
        dbHelper.getClientDao();
        selectedTimes = activity.pickedTimes;
        timeStore = new TimeManager(activity);
        // Preselection needs both a non-empty uid list and the first-time flag.
        if (!TextUtils.isEmpty(timeUids) && firstTime) {
            // preselect the entries passed in for this client
            String where = " uid in (" + timeUids + ") and clientName='"
                    + AppUtils.escapeSqlQuotes(clientName) + "'";
            // timeUids is placed in the in clause as given, while the client name is
            // quote-escaped. The result is also kept on timeStore.times.
            timeStore.times = timeStore.timeDao.queryTimes(where, null);
            selectedTimes.addAll(timeStore.times);
        }
        statusQuery = new StringBuilder(" ").append("status").append(" < 2 and ")
                .append("clientName").append("='").append(AppUtils.escapeSqlQuotes(clientName))
                .append("'").toString();

        new HolidayLoadTask(new TimesheetListCallback(this), activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Expects times, totalTime, adapter and summaryText to be set before any click arrives.
        Time item = times.get(pos);

        // An entry with no uid flips its own flag, then sets every entry from index 1 on to that
        // new state.
        if (TextUtils.isEmpty(item.getUid())) {
            item.setPicked(!item.isPicked());

            for(int i=1;i<times.size();i++){
                Time t = times.get(i);
                t.setPicked(item.isPicked());

                if(t.isPicked()){
                    // Removing before adding keeps an entry from appearing twice in selectedTimes.
                    selectedTimes.remove(t);
                    selectedTimes.add(t);
                }else {
                    selectedTimes.remove(t);
                }
            }

        } else {
            item.setPicked(!item.isPicked());

            if(item.isPicked()){
                selectedTimes.add(item);
            }else {
                selectedTimes.remove(item);
            }

            // After a single entry changes, this keeps totalTime in step with the others.
            updatePickedState();
        }

        updateSummary();
        // Redraws every row, because one click can change many picked flags.
        adapter.notifyDataSetChanged();
    }
    /**
     * totalTime is picked only when at least one entry exists from index 1 on and all of them are
     * picked. With 4 items, 3 picked entries give true and 2 give false.
     */
    public final void updatePickedState(){
        int count = 0;
        for(int i=1;i<times.size();i++){
            Time t = times.get(i);
            if(t.isPicked()){
                count++;
            }
        }

        if(count>0&&count==times.size()-1){
            totalTime.setPicked(true);
        }else{
            totalTime.setPicked(false);
        }
    }
    /**
     * Sums amount plus expense and mileage amounts, along with working time and overtime, over
     * every item in times, including index 0.
     */
    public final void updateSummary() {
        double total = 0;
        int working = 0;
        int ot = 0;
        int entry = 0;
        for (Time t : times) {
            total += t.getAmount() + t.getExpenseAmount() + t.getMileageAmount();
            working += t.getWorking();
            ot += t.getOverTime();
            entry++;
        }
        // One is subtracted so the count leaves out index 0; 4 items report 3 entries.
        entry = entry - 1;
        String entryStr = String.format(resources.getQuantityString(
                R.plurals.entry,
                entry), entry);

        String str;
        // Overtime appears in the summary only when its sum is positive.
        if (ot > 0) {
            str = resources.getString(R.string.total) + ":" + formatter.format(total) + " "
                    + AppUtils.formatDurationUnit(resources, working, hourFormat) + " "
                    + resources.getString(R.string.ot) + ":"
                    + AppUtils.formatDurationUnit(resources, ot, hourFormat) + " " + entryStr;
        } else {
            str = resources.getString(R.string.total) + ":" + formatter.format(total) + " "
                    + AppUtils.formatDurationUnit(resources, working, hourFormat) + " "
                    + entryStr;
        }
        summaryText.setText(str);
    }

}
