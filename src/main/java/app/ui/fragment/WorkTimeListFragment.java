/*
 * Lists the work time entries for one pager page of WorkTimeListActivity, with their totals,
 * period and active filter. reload starts a HolidayLoadTask on the thread pool with a
 * WorkTimeExportCallback for this fragment. refreshList takes a list of entries, sums amounts and
 * durations, optionally groups the entries under header rows, builds a TimeListAdapter and updates
 * the labels. onResume reloads only when this page is the pager's current item. onPause saves the
 * scroll state that refreshList restores, and the Timer handed to the adapter is cancelled before
 * each rebuild and when the view is destroyed.
 */
package app.ui.fragment;

import app.util.DateUtil;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.task.TimeManager;
import app.holiday.HolidayLoadTask;
import app.prefs.AppUtils;
import app.prefs.Navigator;
import app.timesheet.ui.worklist.TimeListAdapter;

import com.dormevo.timesheet.FinanceApp;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.WorkTimeListActivity;
import com.dormevo.timesheet.bean.Filter;
import com.dormevo.timesheet.bean.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class WorkTimeListFragment extends BaseListFragment implements BaseListFragment.Reloadable {

    public RecyclerView recyclerView;
    public TimeListAdapter timeAdapter;
    public TextView emptyView;
    public TextView amountText;
    public TextView filterText;
    public TextView hoursText;
    public TextView overTimeText;
    public TextView breaksText;
    public LinearLayout overTimeLayout;
    public LinearLayout breaksLayout;
    public TextView periodText;
    public ImageView filterIcon;

    /**
     * Holds the raw "page_position" argument, compared with the pager's current item in onResume;
     * unlike the base class pageIndex, no offset is removed.
     */
    public int pagePosition;
    public Filter filter;
    /**
     * Totals from the latest refreshList call; each call resets them to zero first.
     */
    public double totalAmount;
    public int totalWorking, totalOverTime, totalBreaks;
    public String startDate;
    public String endDate;
    public TimeManager timeManager;
    public View rootView;
    public List<Time> times;
    /**
     * The entries that selectAll marks as picked.
     */
    public List<Time> allTimes;

    /**
     * Hides the base class activity field with the concrete type, so pager, selection and action
     * mode are reachable; onAttach fills both fields.
     */
    public WorkTimeListActivity activity;

    public LinearLayoutManager layoutManager;
    /**
     * Scroll position saved in onPause and reapplied after refreshList installs a new adapter.
     */
    public Parcelable listState;
    /**
     * The Timer given to each new TimeListAdapter; refreshList cancels the previous one before
     * creating another.
     */
    public Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run when onCreate is called, so activity is set here.
        timeManager = new TimeManager(activity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity; super.onAttach
        // also stores the host in the base class fields.
        this.activity = (WorkTimeListActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            pagePosition = args.getInt("page_position");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_work_time_list, container, false);
        emptyView = rootView.findViewById(R.id.emptyView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        amountText = rootView.findViewById(R.id.tvAmount);
        filterText = rootView.findViewById(R.id.tvFilter);
        hoursText = rootView.findViewById(R.id.tvHour);
        overTimeText = rootView.findViewById(R.id.tvOTHour);
        breaksText = rootView.findViewById(R.id.tvBreak);
        overTimeLayout = rootView.findViewById(R.id.layoutOTHour);
        breaksLayout = rootView.findViewById(R.id.layoutBreak);
        periodText = rootView.findViewById(R.id.tvPeriod);
        filterIcon = rootView.findViewById(R.id.ivFilter);
        return rootView;
    }

    /**
     * Recomputes everything from the given list: totals, adapter, selection marks and labels. It
     * touches views, so it needs onCreateView to have run. filter must be set beforehand, because
     * its getters are called without a null check.
     */
    public final void refreshList(List<Time> times) {
        totalAmount = 0;
        totalWorking = 0;
        totalOverTime = 0;
        totalBreaks = 0;

        if (times.size() > 0) {
            emptyView.setVisibility(View.GONE);
            for (Time time : times) {
                // The amount total includes expenses and mileage: an entry with amount 50, expense
                // 10 and mileage 5 adds 65.
                totalAmount += time.getAmount() + time.getExpenseAmount() + time.getMileageAmount();
                totalWorking += time.getWorking();
                totalOverTime += time.getOverTime();
                totalBreaks += time.getBreaks();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The purchase snackbar appears for one to six entries without an advance subscription,
        // and never for an empty list.
        if (times.size() > 0 && times.size() < 7 && !FinanceApp.hasAdvanceSubscription()) {
            AppUtils.showPurchaseSnackbar(activity, activity.findViewById(R.id.snackbarlocation), Gravity.BOTTOM);
        }

        // Cancelling first keeps at most one live timer per fragment.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
            // With "prefHeader" on (the default), entries are grouped under one header row per
            // group; otherwise the flat list goes to the adapter with sort order 0.
            if (dbHelper.preferences.getBoolean("prefHeader", true)) {
                int exportFilter = dbHelper.preferences.getInt("prefExportSortType", 0);
                // 1 = by date, 2 = by project, 3 = by client
                int sortOrder;
                // Preference 3 gives order 3 and preference 1 gives order 2; 0, 2 or any other
                // value gives 1. The grouping key is therefore date1 unless the preference selects
                // project or client.
                if (exportFilter == 3) {
                    sortOrder = 3;
                }else if (exportFilter == 1) {
                    sortOrder = 2;
                } else {
                    sortOrder = 1;
                }

                // groupName keeps keys in first-seen order, because HashMap iteration would not
                // preserve the order in which entries arrive.
                ArrayList<String> groupName = new ArrayList<String>();
                HashMap<String, List<Time>> groups = new HashMap<>();
                HashMap<String, Time> dateTimes = new HashMap<>();
                String name= "";
                for (Time time : times) {
                    name = time.getDate1();
                    if(sortOrder == 2){
                        name = time.getProjectName();
                    }else if (sortOrder == 3){
                        name = time.getClientName();
                    }
                    List<Time> list = groups.get(name);
                    if (list == null) {
                        list = new ArrayList<>();
                        // The header is a clone of the group's first entry with data type 1, so it
                        // carries that entry's date, project and client; its figures are
                        // overwritten below.
                        Time htTime = time.clone();
                        // header row
                        htTime.setDataType(1);
                        dateTimes.put(name, htTime);
                        groups.put(name, list);
                        groupName.add(name);
                    }
                    list.add(time);
                }

                // Flattened output: each header followed by its entries. Entries A (project X), B
                // (project Y) and C (project X), grouped by project, give header X, A, C, header
                // Y, B.
                List<Time> timeObjects = new ArrayList<>();
                for (String key : groupName) {
                    List<Time> records = groups.get(key);
                    // Header totals cover only this group, and breaks are not summed into headers;
                    // these locals shadow the fragment-wide totals.
                    double totalAmount = 0;
                    double expense = 0, mileage= 0;
                    int totalWorking = 0, totalOTHours = 0;
                    for (Time time : records) {
                        totalAmount += time.getAmount();
                        expense += time.getExpenseAmount();
                        mileage += time.getMileageAmount();
                        totalWorking += time.getWorking();
                        totalOTHours += time.getOverTime();
                    }

                    Time htTime = dateTimes.get(key);
                    htTime.setAmount(totalAmount);
                    htTime.setExpenseAmount(expense);
                    htTime.setMileageAmount(mileage);
                    htTime.setWorking(totalWorking);
                    htTime.setOverTime(totalOTHours);
                    timeObjects.add(htTime);
                    timeObjects.addAll(records);
                }

                timeAdapter = new TimeListAdapter(activity, timer, timeObjects, activity.defaultPeriod, sortOrder);
            } else {
                timeAdapter = new TimeListAdapter(activity, timer, times, activity.defaultPeriod, 0);
            }
            // In action mode a tap toggles selection: unpicking removes the entry and updates the
            // title here, while picking goes through activity.addSelected. Outside action mode the
            // tap opens the entry in the editor.
            timeAdapter.clickListener = new TimeListAdapter.OnTimeClickListener() {
                @Override
                public void onItemClick(Time time) {
                    if (activity.actionMode != null) {
                        if (time.isPicked()) {
                            time.setPicked(false);
                            activity.selectedTimes.remove(time);
                            activity.actionMode.setTitle(String.format(activity.resources.getQuantityString(R.plurals.rowSelect,
                                    activity.selectedTimes.size()), activity.selectedTimes.size()));
                            timeAdapter.notifyDataSetChanged();
                        } else {
                            time.setPicked(true);
                            activity.addSelected(time);
                            timeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Navigator.startWorkTimeAdd(activity, time, 2 ,true);
                    }
                }
            };
            timeAdapter.longClickListener = new TimeLongClickListener();
        recyclerView.setAdapter(timeAdapter);
        // Restored after setAdapter so the new adapter's rows take the saved scroll position.
        if(listState != null) {
            layoutManager.onRestoreInstanceState(listState);
        }
        // Re-marks entries selected before this rebuild, matched by equals against the given list
        // through indexOf; selected entries absent from the list stay in the selection unmarked.
        for (Time time : activity.selectedTimes) {
            int index = times.indexOf(time);
            if (index >= 0) {
                times.get(index).setPicked(true);
            }
        }
        // Overtime and break rows appear only when their total is positive; working hours are
        // always shown.
        if (totalOverTime > 0) {
            overTimeLayout.setVisibility(View.VISIBLE);
            overTimeText.setText(AppUtils.formatDurationUnit(resources, totalOverTime, hourFormat));
        } else {
            overTimeLayout.setVisibility(View.GONE);
        }
        if (totalBreaks > 0) {
            breaksLayout.setVisibility(View.VISIBLE);
            breaksText.setText(AppUtils.formatDurationUnit(resources, totalBreaks, hourFormat));
        } else {
            breaksLayout.setVisibility(View.GONE);
        }
        hoursText.setText(AppUtils.formatDurationUnit(resources, totalWorking, hourFormat));
        String amountString = formatter.format(totalAmount);
        amountText.setText(amountString);
        // Built from the activity's default period, startDate and endDate, with the first day of
        // the week taken from dbHelper.
        String period = DateUtil.formatPeriod(activity.defaultPeriod, startDate, endDate, dateFormat, shortDateFormat,
                dbHelper.getFirstDayOfWeek(), getString(R.string.week));
        periodText.setText(period);
        // the filter label
        String content = "";
        if (!TextUtils.isEmpty(filter.getProjectUids())) {
            content = getString(R.string.projectName);
        }
        if (!TextUtils.isEmpty(filter.getClientUids())) {
            content += ", " + getString(R.string.projectClient);
        }
        if (!TextUtils.isEmpty(filter.getExpenseNames())) {
            content += ", " + getString(R.string.lbExpense);
        }
        if (!TextUtils.isEmpty(filter.getTagUids())) {
            content += ", " + getString(R.string.lbTag);
        }
        if (!filter.isAll()) {
            content += ", " + getString(R.string.lbStatus);
        }

        if (!TextUtils.isEmpty(content)) {
            if (content.charAt(0) == ',') {
                content = content.substring(1);
            }
            filterIcon.setVisibility(View.VISIBLE);
            LinearLayout layoutFilter = rootView.findViewById(R.id.layoutFilter);
            // Tapping the filter row clears the filter, then reloads the same way reload does.
            layoutFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dbHelper.clearFilter();
                    WorkTimeExportCallback callback = new WorkTimeExportCallback(WorkTimeListFragment.this);
                    HolidayLoadTask task = new HolidayLoadTask(callback, activity, true);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            });
        } else {
            // With no active filter the label reads the R.string.none text and the icon is hidden.
            content = getString(R.string.none);
            filterIcon.setVisibility(View.GONE);
        }
        filterText.setText(getString(R.string.menuFilter) + ": " + content);
    }

    @Override
    public void reload() {
        WorkTimeExportCallback callback = new WorkTimeExportCallback(this);
        HolidayLoadTask task = new HolidayLoadTask(callback, activity, true);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Replaces the activity's selection with a new list of every allTimes entry, marks each one
     * picked, and shows the count in the action mode title. actionMode and timeAdapter must
     * already exist, since both are dereferenced.
     */
    public void selectAll() {
        ArrayList<Time> times = new ArrayList<>();
        for (Time time : allTimes) {
            time.setPicked(true);
            times.add(time);
        }
        activity.selectedTimes = times;
        activity.actionMode.setTitle(
                String.format(activity.resources.getQuantityString(R.plurals.rowSelect, activity.selectedTimes.size()),
                        activity.selectedTimes.size()));
        timeAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty; row taps are handled through the timeAdapter.clickListener set in refreshList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Long-press handler; TimeListAdapter reaches this fragment's activity and adapter through it.
     */
    public class TimeLongClickListener implements TimeListAdapter.OnTimeLongClickListener {
        public final WorkTimeListFragment fragment = WorkTimeListFragment.this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter's timer together with the view, so it does not keep running after the
        // list is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onPause() {
        // Saved before super.onPause so that refreshList can restore the position after the next
        // reload.
        listState = layoutManager.onSaveInstanceState();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the pager shows reloads, so neighbouring pages the pager keeps alive do
        // not each start a load on resume.
        if(activity.pager.getCurrentItem() == pagePosition){reload();}
    }
}
