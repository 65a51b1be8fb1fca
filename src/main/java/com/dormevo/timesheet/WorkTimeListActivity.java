/*
 * Builds the toolbar spinner and a 2000-page pager in onCreate, then routes menu items, picker
 * results and the multi-select action mode to whichever page is showing. Every reload goes through
 * currentFragment, which asks the adapter for the page at the pager's current position. Selection
 * state lives here in selectedTimes: it is filled through addSelected or addPicked, and
 * ActionModeCallback acts on it. Ending the action mode resets the picked flags, empties the list
 * and reloads the page. Batch edits run as transactions on a TimeManager built for each action
 * item click.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.bean.Time;

import app.datepicker.DatePickerFragment;
import app.db.task.TagLoader;
import app.db.task.TimeBatchDeleteAction;
import app.db.task.TimeManager;
import app.db.task.TimeStatusAction;
import app.db.task.TimeTagAction;
import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DialogShowListener;
import app.prefs.Navigator;
import app.resources.adapter.SpinnerItemAdapter;
import app.sync.DateRangeListener;
import app.sync.WorkTimeFilterListener;
import app.ui.dialog.StatusDialog;
import app.ui.dialog.TagSelectDialog;
import app.ui.fragment.WorkTimeListFragment;
import app.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Time entry list of the drawer. A pager holds one WorkTimeListFragment per period: page 1000 is
 * the current period of defaultPeriod, lower pages go back one period each. The toolbar spinner
 * picks the period type; the custom range (period 7) comes from the date range picker. A long
 * press starts the multi-select action mode, whose items delete, change the status of, or tag
 * the selected entries.
 */
public class WorkTimeListActivity extends DrawerBaseActivity {

    /**
     * Request code the batch add screen is started with; onActivityResult reloads the shown page
     * when that screen returns RESULT_OK.
     */
    public static final int REQUEST_TIME = 10;
    /**
     * Shares the reload branch of onActivityResult with REQUEST_TIME.
     */
    public static final int REQUEST_FILTER = 14;
    /* Request code DateUtil.pickFile starts the file chooser with. */
    public static final int REQUEST_IMPORT_FILE = 1;

    public Spinner periodSpinner;
    public String[] periodNames;
    public String[] periodValues;
    public ViewPager pager;
    public WorkTimePagerAdapter pagerAdapter;
    /* Custom range, set by DateRangeListener and used when defaultPeriod is 7. */
    public String fromDate;
    public String toDate;
    public ActionMode actionMode;
    /**
     * Kept in the order addSelected was called; the batch actions read it through selectedUids or
     * take a copy of it.
     */
    public List<Time> selectedTimes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: it calls super.onCreate, sets the drawer layout and installs the
        // toolbar, which the spinner and getSupportActionBar below depend on.
        initDrawerLayout(savedInstanceState, R.layout.activity_drawer);
        setTitle("");
        // The themed action bar context makes the spinner match the toolbar styling.
        periodSpinner = new Spinner(getSupportActionBar().getThemedContext());
        periodNames = resources.getStringArray(R.array.periodName);
        periodValues = resources.getStringArray(R.array.periodValue);
        periodSpinner.setAdapter(new SpinnerItemAdapter(this, periodNames, R.string.titleWorkTime));
        toolbar.addView(periodSpinner);
        // Preselects the entry whose value equals defaultPeriod as text. If no value matches,
        // indexOf gives -1 and Math.max falls back to entry 0; for example, defaultPeriod 3 with
        // values "0","1","2","3" selects index 3.
        periodSpinner.setSelection(Math.max(0, Arrays.asList(periodValues).indexOf(defaultPeriod + "")));
        periodSpinner.setOnItemSelectedListener(new WorkTimeFilterListener(this, periodValues));

        // The pager sits in the drawer's content container, inside the snackbar location.
        ViewGroup container = findViewById(R.id.container);
        // With attachToRoot set to true, the pager layout joins the container at once, so the
        // findViewById on the next line can reach R.id.pager.
        getLayoutInflater().inflate(R.layout.work_time_list_pager, container, true);
        pager = findViewById(R.id.pager);
        pagerAdapter = new WorkTimePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Starts in the middle of the 2000 pages so earlier and later periods can both be paged
        // to; getItem passes each page its position as page_position.
        pager.setCurrentItem(1000);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                WorkTimeListFragment fragment = currentFragment();
                // A page the pager has not laid out yet has no view, so it is not reloaded.
                if (fragment != null && fragment.getView() != null) {
                    fragment.reload();
                }
            }
        });
    }

    /**
     * The page currently shown, or null before the pager has built it.
     */
    public WorkTimeListFragment currentFragment() {
        // instantiateItem returns the fragment already held for this position, or has getItem
        // build one. finishUpdate then commits any transaction this opened, so a newly built page
        // is not left pending.
        Object page = pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
        pagerAdapter.finishUpdate(pager);
        return page instanceof WorkTimeListFragment ? (WorkTimeListFragment) page : null;
    }

    /**
     * Reloads the shown page; used after an entry, the filter or a batch action changed the data.
     */
    public void reloadCurrent() {
        WorkTimeListFragment fragment = currentFragment();
        if (fragment != null && fragment.getView() != null) {
            fragment.reload();
        }
    }

    /**
     * Adds a time to the selection and shows the new count as the action mode title.
     */
    public void addSelected(Time time) {
        selectedTimes.add(time);
        // Before the action mode has started there is no title to update, so only the list grows.
        if (actionMode != null) {
            // The plural string is picked by the count and then formatted with it; for example, 1
            // takes the singular form and 3 the plural form, each with the number filled in.
            actionMode.setTitle(String.format(resources.getQuantityString(R.plurals.rowSelect,
                    selectedTimes.size()), selectedTimes.size()));
        }
    }

    public void addPicked(Time time) {
        addSelected(time);
    }

    /**
     * Sets the picked flag of every selected time and, when clearing, empties the selection.
     */
    public void setAllPicked(boolean picked) {
        for (Time time : selectedTimes) {
            time.setPicked(picked);
        }
        // Marking all as picked keeps the list; only clearing empties it, and only after every
        // entry's flag has been reset.
        if (!picked) {
            selectedTimes.clear();
        }
    }

    public String[] selectedUids() {
        // Follows the order of selectedTimes; an empty selection gives an empty array.
        String[] uids = new String[selectedTimes.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = selectedTimes.get(i).getUid();
        }
        return uids;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.work_time_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuAdd) {
            Navigator.startNewWorkTime(this, true);
            return true;
        } else if (id == R.id.menuFilter) {
            Navigator.startFilter(this);
            return true;
        } else if (id == R.id.menuBefore) {
            // ViewPager clamps the target position, so pressing at page 0, or next at page 1999,
            // leaves the page unchanged.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            return true;
        } else if (id == R.id.menuNext) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            return true;
        } else if (id == R.id.menuCustomDate) {
            // With no custom range yet, both ends open on today.
            Calendar startCal = Calendar.getInstance();
            if (!TextUtils.isEmpty(fromDate)) {
                startCal = DateUtil.parseDate(fromDate);
            }
            Calendar endCal = Calendar.getInstance();
            if (!TextUtils.isEmpty(toDate)) {
                endCal = DateUtil.parseDate(toDate);
            }
            // Calendar.MONTH is zero-based, so a January date is passed as 0.
            DatePickerFragment picker = DatePickerFragment.newInstance(new DateRangeListener(this),
                    startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH),
                    endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH));
            picker.setFirstDayOfWeek(settings.getFirstDayOfWeek());
            picker.show(getSupportFragmentManager(), "DatePickerDialog");
            return true;
        } else if (id == R.id.menuBatchAdd) {
            Intent intent = new Intent(this, WorkTimeAddBatchActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing batch add screen in
            // the task and reuses it instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_TIME);
            return true;
        } else if (id == R.id.menuExport) {
            // The report screen opens on the period of the page being shown.
            WorkTimeListFragment fragment = currentFragment();
            Intent intent = new Intent(this, ExportEmailActivity.class);
            // If no page has been built yet, the report opens without any dates.
            if (fragment != null) {
                intent.putExtra("fromDate", fragment.startDate);
                intent.putExtra("toDate", fragment.endDate);
            }
            startActivity(intent);
            return true;
        } else if (id == R.id.menuImport) {
            // The CSV file is chosen first; onActivityResult hands it to the import screen.
            DateUtil.pickFile(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Added entries and a changed filter only need the shown page reloaded; a screen that did
        // not return RESULT_OK leaves the list as it is.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_TIME || requestCode == REQUEST_FILTER)) {
            reloadCurrent();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_IMPORT_FILE && data != null
                && data.getData() != null) {
            Navigator.startWorkTimeImport(this, data.getData());
        }
    }

    /**
     * Action mode of the multi-select; started by a long press in TimeListAdapter.
     */
    public class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true is what lets the action mode start.
            mode.getMenuInflater().inflate(R.menu.work_time_list_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // Built once per click and captured by the dialog listeners below, which run after
            // this method has returned.
            final TimeManager manager = new TimeManager(WorkTimeListActivity.this);
            int id = item.getItemId();
            if (id == R.id.menuSelectAll) {
                WorkTimeListFragment fragment = currentFragment();
                if (fragment != null && fragment.allTimes != null) {
                    // selectAll is only called once the page has loaded its entries.
                    fragment.selectAll();
                }
                return true;
            }
            // The batch items need at least one selected entry.
            if (selectedTimes.isEmpty()) {
                // The click is consumed without any action, so the mode stays open.
                return true;
            }
            if (id == R.id.menuDelete) {
                ConfirmDialog dialog = new ConfirmDialog(WorkTimeListActivity.this);
                dialog.dialog.setTitle(R.string.warmDelete);
                dialog.resultListener = new BaseDialog.ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        // Hands the action a copy, so the list it received stays whole when
                        // mode.finish below runs onDestroyActionMode and clears selectedTimes.
                        manager.dataManager.executeInTransaction(
                                new TimeBatchDeleteAction(manager, new ArrayList<>(selectedTimes)));
                        // Finishing the mode runs onDestroyActionMode, which resets the selection
                        // and reloads the page.
                        mode.finish();
                    }
                };
                dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
                dialog.dialog.show();
                return true;
            } else if (id == R.id.menuStatus) {
                final String[] statusNames = resources.getStringArray(R.array.timesheetStatus);
                final String[] statusValues = resources.getStringArray(R.array.timesheetStatusValue);
                final StatusDialog dialog = new StatusDialog(WorkTimeListActivity.this,
                        Arrays.asList(statusNames), 0);
                dialog.dialog.setTitle(R.string.dlgTitleStatusSelect);
                dialog.resultListener = new BaseDialog.ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        // result is the chosen row, and the two arrays are parallel; for example,
                        // row 2 stores timesheetStatusValue[2] parsed as a short.
                        short status = Short.parseShort(statusValues[(Integer) result]);
                        manager.dataManager.executeInTransaction(
                                new TimeStatusAction(manager, selectedUids(), status));
                        dialog.dialog.dismiss();
                        mode.finish();
                    }
                };
                dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
                dialog.dialog.show();
                return true;
            } else if (id == R.id.menuTag) {
                // Every loaded tag is offered, taken from the values of TagLoader's map.
                List<Tag> tags = new ArrayList<>(new TagLoader(WorkTimeListActivity.this).loadTagMap().values());
                BaseDialog dialog = new TagSelectDialog(WorkTimeListActivity.this, tags, "", false);
                dialog.resultListener = new BaseDialog.ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        manager.dataManager.executeInTransaction(
                                new TimeTagAction(manager, selectedUids(), (String) result));
                        mode.finish();
                    }
                };
                dialog.dialog.setOnShowListener(new DialogShowListener(dialog));
                dialog.dialog.show();
                return true;
            }
            // Items not handled above are left to the framework.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared first so addSelected stops retitling a mode that has ended.
            actionMode = null;
            setAllPicked(false);
            // Reloaded so the page shows the batch change and drops the cleared picks.
            reloadCurrent();
        }
    }

    /**
     * One WorkTimeListFragment per period page; refresh rebuilds every page for a new period type
     * or custom range.
     */
    public static class WorkTimePagerAdapter extends FragmentStatePagerAdapter {

        public WorkTimePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh bundle that carries only its position.
            Bundle bundle = new Bundle();
            bundle.putInt("page_position", position);
            Fragment fragment = new WorkTimeListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Page 1000 is the current period, with room to go back 1000 periods and forward 999.
         */
        @Override
        public int getCount() {
            return 2000;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild
            // all of them, so refresh after a change of period replaces the cached neighbouring
            // pages too.
            return PagerAdapter.POSITION_NONE;
        }

        public void refresh() {
            notifyDataSetChanged();
        }
    }
}
