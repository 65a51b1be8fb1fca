/*
 * Drives the timesheet app's screens through Robolectric the way a user would, then reads the
 * stored entries back through TimeManager to check the minutes, breaks, amounts and status that
 * each path saved. Each test starts the main screen with Jobs.startMain, creates its projects,
 * clients, tags or categories directly through the repositories, and moves between screens by
 * following the activity each click starts and handing its result back with back or Jobs.result.
 * The static helpers are shared by all tests: leave and comeBack pause and resume a screen
 * reflectively, pick and date answer the dialog shown last, and services runs queued services so
 * the widget tests can follow the punch state kept in default SharedPreferences under keys such as
 * punchState and punchTimeUid.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.db.task.ClientSaveAction;
import app.db.task.ClientTask;
import app.db.task.ExpenseCategoryRepo;
import app.db.task.ProjectRepo;
import app.db.task.TagLoader;
import app.ui.fragment.FilterFragment;
import app.ui.fragment.WorkTimeAddBatchFragment;
import app.ui.fragment.WorkTimeListFragment;
import app.ui.fragment.WorkTimeAddFragment;
import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.ExpenseCategory;
import com.dormevo.calendar.CalendarWeekView;
import app.db.task.TimeManager;
import app.ui.fragment.PunchFragment;
import app.util.DateUtil;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.service.AlarmService;
import com.dormevo.timesheet.service.WidgetUpdateService;
import com.dormevo.timesheet.view.TimeWidget;

/** The punch clock, the entry form, expenses and mileage, batch add, the time list, the widget. */
@RunWith(RobolectricTestRunner.class)
public class TimeJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test begins from what Jobs.freshProcess sets up rather
        // than from an earlier test's database or preferences.
        Jobs.freshProcess();
    }

    static Project project(Context c, String name, double price, String clientUid) {
        Project p = new Project();
        p.setName(name);
        p.setPrice(price);
        p.setClientUid(clientUid);
        p.setStartTime("09:00");     // as the project screen sets for a new project
        p.setEndTime("17:00");
        // The project is stored before it is returned, so later lookups by its uid, by clients and
        // by the entry form find it.
        new ProjectRepo(c).saveProject(p);
        return p;
    }

    static List<Time> today(Context c) {
        // Both bounds are today, so between returns every entry whose date1 falls on the current
        // day, in date1 order.
        return between(c, DateUtil.getToday(), DateUtil.getToday());
    }

    /** Pauses and resumes a screen, as opening another screen and coming back does. */
    static void backAgain(Activity a) {
        leave(a);
        comeBack(a);
    }

    static void leave(Activity a) {
        // Calls the framework's own pause step on the live activity, so the screen stays created
        // and can be resumed with comeBack rather than rebuilt.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
    }

    static void comeBack(Activity a) {
        // Resumes the same instance through performResume with the two-argument form, which is how
        // the screen gets its resume callbacks to reload state changed while it was away.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        // Runs the work the resume posted, such as list reloads, before the caller inspects the
        // views.
        Jobs.idle();
    }

    /** Punch in, pause, resume, punch out on two projects; times move as the clock's ticks would. */
    @Test
    public void punchClockTwiceOnTwoProjects() {
        MainActivity main = Jobs.startMain();
        Project[] projects = {project(main, "Alpha", 30, ""), project(main, "Beta", 60, "")};
        PunchFragment f = main.timesheetFragment;
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(Time.prefAmountPerhour, "20").commit();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Project p : projects) {
            main.findViewById(R.id.btnProject).performClick();
            // Answers the project picker the click opened, as if a project row had been chosen;
            // the assertion below checks the name lands in the project field.
            Jobs.result(main, Activity.RESULT_OK, new Intent().putExtra("project", p));
            assertEquals(p.getName(), f.projectInput.getText().toString());
            f.punchInButton.performClick();
            Jobs.idle();
            assertEquals(View.VISIBLE, f.punchOutButton.getVisibility());
            assertNotNull(shadowOf(nm).getNotification(1));
            // The later punch times are all set relative to the start the fragment recorded, so
            // the trace is independent of the wall clock: work 0 to 60, break 60 to 75, work 75 to
            // 135 minutes.
            long start = f.punchFirstStartTime;
            // Sets the end as the clock's tick would before the pause click, so the first working
            // stretch ends 60 minutes after the start.
            f.punchEndTime = start + 60 * 60000L;          // an hour of work ticks
            f.pauseButton.performClick();
            f.punchPauseTime = start + 75 * 60000L;        // a 15 minute break
            f.pauseButton.performClick();
            f.punchEndTime = start + 135 * 60000L;         // another hour
            f.punchOutButton.performClick();
            Jobs.idle();
            // Punching out removes the running notification that the punch in posted with id 1.
            assertEquals(0, shadowOf(nm).size());
            assertEquals(WorkTimeAddActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Punching out opens the entry form; pausing and resuming the main screen lets it
            // reload its day list before the next loop.
            backAgain(main);   // the entry form opened and closed
        }
        List<Time> times = today(main);
        assertEquals(2, times.size());
        // Both entries share today's date, so the date1 order does not fix which comes first;
        // reversing aligns them with the projects array.
        if (!times.get(0).getProjectUid().equals(projects[0].getUid())) {
            Collections.reverse(times);
        }
        for (int i = 0; i < 2; i++) {
            Time t = times.get(i);
            assertEquals(projects[i].getUid(), t.getProjectUid());
            assertEquals(15, t.getBreaks());
            // 135 minutes elapsed minus the 15 minute break gives the 120 working minutes asserted
            // for each entry.
            assertEquals(120, t.getWorking());
            assertEquals(0, t.getStatus());
        }
        // The test expects 40, which is 2 hours at the 20 per hour written to the preference
        // above, not 2 hours at the project's 30.
        assertEquals(40.0, times.get(0).getAmount(), 0.001);
        assertEquals(View.VISIBLE, f.punchInButton.getVisibility());
        assertEquals(2, f.timeList.getAdapter().getItemCount());
        // the week calendar: today's cell shows the four hours worked
        CalendarWeekView cal = f.calendarWeekView;
        // A separate DayAdapter on the same view builds cells on demand, so each cell can be
        // checked without laying out the grid.
        CalendarWeekView.DayAdapter days = cal.new DayAdapter();
        // 240 is the two entries of 120 working minutes each, formatted the way the fragment's
        // hour format shows them.
        String hours = DateUtil.formatHours(240, f.hourFormat);
        boolean shown = false;
        for (int i = 0; i < days.getCount(); i++) {
            View cell = days.getView(i, null, cal.gridView);
            // The date is built after getView for cell i, from the adapter's monthOffset and
            // dayNumber as they stand after that call, so this line must follow the getView call.
            String date = DateUtil.formatDate(cal.year, cal.month + days.monthOffset, days.dayNumber);
            // The first cell of each row of eight is skipped, so only day cells are compared
            // against today's date.
            if (i % 8 != 0 && date.equals(DateUtil.getToday())) {
                assertEquals(hours, ((TextView) cell.findViewById(R.id.dayview_record1)).getText().toString());
                shown = true;
            }
        }
        // Fails if no cell matched today, so the assertion inside the loop cannot pass by never
        // running.
        assertTrue(shown);
    }

    static Client client(Context c, String name) {
        Client cl = new Client();
        cl.setName(name);
        ClientTask task = new ClientTask(c);
        // Saves the client through the ClientTask's data manager with a save action, the same path
        // the client screen uses.
        task.dataManager.execute(new ClientSaveAction(task, cl));
        return cl;
    }

    static Tag tag(Context c, String name) {
        Tag t = new Tag();
        t.setName(name);
        new TagLoader(c).saveTag(t);
        return t;
    }

    /** Hands what a screen returned back to the screen that opened it. */
    static void back(Activity from, Activity opened) {
        // Delivers the opened screen's result intent together with the intent that launched it, so
        // the opener's result handler can match the request it made.
        shadowOf(from).receiveResult(opened.getIntent(), Activity.RESULT_OK, shadowOf(opened).getResultIntent());
        Jobs.idle();
    }

    /** Opens an entry from the main screen's day list. */
    static WorkTimeAddActivity edit(MainActivity main, Time t) {
        // Calls the day list adapter's click listener directly with the entry, which is what
        // tapping its row does.
        main.timesheetFragment.timeAdapter.clickListener.onItemClick(t);
        return Jobs.follow(WorkTimeAddActivity.class);
    }

    static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        Jobs.idle();
    }

    /** Clicks rows of the list of the dialog shown last, then its OK button. */
    static void pick(int listId, int rowChild, int... rows) {
        Jobs.idle();      // the dialog's buttons get their handlers once it is shown
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // A listId of 0 means the dialog's own list; any other id finds a list inside the dialog's
        // custom layout.
        ListView list = listId == 0 ? d.getListView() : (ListView) d.findViewById(listId);
        for (int r : rows) {
            // Builds a row view for the given position and clicks it, or the child with rowChild
            // when that is not 0, so the row's own click handler updates the selection.
            View row = list.getAdapter().getView(r, null, list);
            (rowChild == 0 ? row : row.findViewById(rowChild)).performClick();
        }
        // The positive button applies whatever rows were clicked; with no rows it only confirms,
        // which the delete action below relies on.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle();
    }

    /** Add (refused without a project), edit, copy and delete an entry from the main screen. */
    @Test
    public void addEditCopyDeleteAnEntry() {
        MainActivity main = Jobs.startMain();
        Client acme = client(main, "Acme");
        Project p = project(main, "Gamma", 40, acme.getUid());
        Tag red = tag(main, "red"), blue = tag(main, "blue");

        menu(main, R.id.menuAdd);
        WorkTimeAddActivity form = Jobs.follow(WorkTimeAddActivity.class);
        WorkTimeAddFragment f = form.fragment;
        // Saving with no project is refused and the project field shows the error.
        menu(form, R.id.menuSaveDone);
        assertEquals(main.getString(R.string.errorInputProject), f.projectLayout.getError().toString());

        f.projectValue.performClick();
        Jobs.result(form, Activity.RESULT_OK, new Intent().putExtra("project", p));
        // Choosing the project fills the client from the project's client uid.
        assertEquals("Acme", f.clientValue.getText().toString());
        f.tagClickLayout.performClick();
        Jobs.idle();
        // Checks the first two tag rows, so both tags are attached to the entry.
        pick(R.id.listView, 0, 0, 1);
        assertEquals(2, f.tagContainer.getChildCount());
        f.statusValue.performClick();
        Jobs.idle();
        // Clicks the name view of status row 1, which the stored entry then reports as status 1.
        pick(0, R.id.name, 1);
        f.breaksValue.setText("30");
        f.notesValue.setText("first");
        menu(form, R.id.menuSaveDone);
        back(main, form);

        List<Time> times = today(main);
        assertEquals(1, times.size());
        Time t = times.get(0);
        // Joining the three values into one string checks project, client and status in a single
        // comparison.
        assertEquals(p.getUid() + acme.getUid() + 1, t.getProjectUid() + t.getClientUid() + t.getStatus());
        assertEquals(30, t.getBreaks());
        // The new project's 09:00 to 17:00 is 480 minutes; minus the 30 minute break gives 450.
        assertEquals(450, t.getWorking());
        // 450 minutes at 40 per hour is 7.5 hours times 40, or 300.
        assertEquals(300.0, t.getAmount(), 0.001);
        assertTrue(t.getTagUids().contains(red.getUid()) && t.getTagUids().contains(blue.getUid()));

        // edit from the day list, then copy, then delete the copy
        form = edit(main, t);
        form.fragment.notesValue.setText("changed");
        menu(form, R.id.menuUpdate);
        back(main, form);
        assertEquals("changed", today(main).get(0).getNotes());

        form = edit(main, today(main).get(0));
        menu(form, R.id.menuCopy);
        back(main, form);
        times = today(main);
        assertEquals(2, times.size());
        // A copy is a separate entry with its own uid, while keeping the edited notes.
        assertTrue(!times.get(0).getUid().equals(times.get(1).getUid()));
        assertEquals("changed", times.get(1).getNotes());

        form = edit(main, times.get(1));
        menu(form, R.id.menuDelete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete asks for confirmation; only the positive button removes the entry and finishes
        // the form.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        assertTrue(form.isFinishing());
        assertEquals(1, today(main).size());
    }

    static void category(Context c, String name, int type, int amountType, float amount) {
        ExpenseCategory cat = new ExpenseCategory();
        cat.setName(name);
        cat.setType(type);
        cat.setAmountType(amountType);
        cat.setAmount(amount);
        new ExpenseCategoryRepo(c).saveExpenseCategory(cat);
    }

    /** An expense, a percent deduction (category picked) and a mileage handed back to the entry form. */
    @Test
    public void expensesAndMileageOnAnEntry() {
        MainActivity main = Jobs.startMain();
        Project p = project(main, "Delta", 40, client(main, "Beta Ltd").getUid());
        // Type 0, amount type 0, amount 5: the amount typed on the expense below, 12.5, is what
        // counts for it.
        category(main, "Parking", 0, 0, 5);
        // Type 1, amount type 1, amount 10: applied as a 10 percent deduction, with no amount
        // typed on the expense.
        category(main, "Discount", 1, 1, 10);
        menu(main, R.id.menuAdd);
        WorkTimeAddActivity form = Jobs.follow(WorkTimeAddActivity.class);
        WorkTimeAddFragment f = form.fragment;
        f.projectValue.performClick();
        Jobs.result(form, Activity.RESULT_OK, new Intent().putExtra("project", p));

        for (int i = 0; i < 2; i++) {
            f.addExpenseButton.performClick();
            ExpenseAddActivity expense = Jobs.follow(ExpenseAddActivity.class);
            if (i == 0) {
                // Saving before a category is chosen is refused with the empty-field error on the
                // category.
                menu(expense, R.id.menuSaveDone);     // no category yet
                assertEquals(main.getString(R.string.errorEmpty), expense.categoryLayout.getError().toString());
            }
            expense.categoryInput.performClick();
            ExpenseCategoryActivity cats = Jobs.follow(ExpenseCategoryActivity.class);
            // Row i is picked by position; the categories are listed by type, so row 0 is Parking
            // and row 1 is Discount.
            cats.fragment.listView.performItemClick(null, i, 0);        // sorted by type: Parking, then Discount
            back(expense, cats);
            assertEquals(i == 0 ? "Parking" : "Discount", expense.categoryInput.getText().toString());
            if (i == 0) {
                expense.amountInput.setText("12.5");
            }
            menu(expense, R.id.menuSaveDone);
            back(form, expense);
        }
        // Both saved expenses are shown on the form before the entry itself is saved.
        assertEquals(2, f.expenseContainer.getChildCount());

        f.addMileageButton.performClick();
        MileageAddActivity mileage = Jobs.follow(MileageAddActivity.class);
        mileage.startMileageEditText.setText("100");
        // An end below the start is refused with an error on the end field, as the assertion below
        // checks.
        mileage.endMileageEditText.setText("90");
        menu(mileage, R.id.menuSave);
        assertEquals(main.getString(R.string.errorMileageStart), mileage.endMileageEditText.getError().toString());
        mileage.endMileageEditText.setText("150");
        mileage.rateEditText.setText("0.5");
        menu(mileage, R.id.menuSave);
        back(form, mileage);
        // 150 minus 100 gives 50 units, and at a rate of 0.5 that is 25 as the mileage amount.
        assertEquals(1, f.mileageContainer.getChildCount());

        menu(form, R.id.menuSaveDone);
        Time t = today(main).get(0);
        // No breaks were entered, so 480 minutes at 40 per hour gives 320.
        assertEquals(320.0, t.getAmount(), 0.001);
        // The expense total is the 12.5 parking minus 10 percent of 320, which is 32.
        assertEquals(12.5 - 32, t.getExpenseAmount(), 0.001);
        assertEquals(25.0, t.getMileageAmount(), 0.001);
        TimeManager m = new TimeManager(main);
        assertEquals(2, m.expenseDao.queryExpenses(t.getUid()).size());
        assertEquals(50.0, m.mileageDao.queryMileages(t.getUid()).get(0).getMileage(), 0.001);

        // the next mileage starts where this one ended
        f.addMileageButton.performClick();
        // A new mileage form is prefilled with the last end reading, 150.
        assertEquals("150", Jobs.follow(MileageAddActivity.class).startMileageEditText.getText().toString());
    }

    static void date(View field, int year, int month, int day) {
        field.performClick();
        Jobs.idle();
        // Robolectric records the shown dialog, so the picker the field's click opened is reached
        // here.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months here are zero-based as in Calendar, so callers pass 2 for the third month.
        d.updateDate(year, month, day);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle();
    }

    static List<Time> between(Context c, String from, String to) {
        // date1 is compared as text: from 00:00 is the first minute of the first day and to 24:00
        // sorts after any HH:mm time on the last day, so both whole days are included; results are
        // ordered by date1.
        return new TimeManager(c).loadTimes(" date1>='" + from + " 00:00' and date1<='" + to + " 24:00' ", "date1");
    }

    /** Batch add from the time list's menu over a week, working days only; refused without a project. */
    @Test
    public void batchAddOverAWeek() {
        MainActivity main = Jobs.startMain();
        Project p = project(main, "Epsilon", 25, client(main, "Zeta").getUid());
        // The batch add is reached from the time list screen opened from the navigation drawer,
        // and its result goes back to that list.
        WorkTimeListActivity list = (WorkTimeListActivity) Jobs.drawer(main, R.id.navTime);
        menu(list, R.id.menuBatchAdd);
        WorkTimeAddBatchActivity batch = Jobs.follow(WorkTimeAddBatchActivity.class);
        WorkTimeAddBatchFragment f = batch.fragment;
        menu(batch, R.id.menuSave);
        // As on the single entry form, saving without a project is refused.
        assertEquals(main.getString(R.string.errorInputProject), f.projectLayout.getError().toString());

        f.projectValue.performClick();
        Jobs.result(batch, Activity.RESULT_OK, new Intent().putExtra("project", p));
        // The range is one Monday to the following Sunday, which the day list below shows as 7
        // rows.
        date(f.startDateInput, 2026, 2, 2);     // Monday 2 March
        date(f.endDateInput, 2026, 2, 8);       // to Sunday
        f.breaksInput.setText("60");
        menu(batch, R.id.menuSave);
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(7, ((ListView) days.findViewById(R.id.listView)).getAdapter().getCount());
        // The neutral button keeps only the working days, leaving Monday to Friday; the positive
        // button then saves them.
        days.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();   // working days only
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        back(list, batch);

        List<Time> times = between(main, "2026-03-01", "2026-03-08");
        // Five entries, one per working day, in date order.
        assertEquals(5, times.size());
        for (int i = 0; i < 5; i++) {
            // Each entry falls on the next day after the first one, from Monday through Friday.
            assertEquals("2026-03-0" + (i + 2), times.get(i).getDate1());
            // 09:00 to 17:00 is 480 minutes; minus the 60 minute break gives 420.
            assertEquals(420, times.get(i).getWorking());
            // 420 minutes at 25 per hour is 7 hours times 25, or 175.
            assertEquals(175.0, times.get(i).getAmount(), 0.001);
        }
    }

    static Time entry(Context c, Project p, int status, String tagUids, String start) {
        Time t = new Time();
        t.setDate1(DateUtil.getToday());
        t.setDate2(t.getDate1());
        t.setTime1(start);
        t.setTime2("17:00");
        t.setProjectUid(p.getUid());
        t.setClientUid(p.getClientUid());
        t.setStatus(status);
        t.setTagUids(tagUids);
        // Working minutes run from start to 17:00 with no breaks, so 08:00 gives 540, 09:00 gives
        // 480 and 10:00 gives 420.
        t.setWorking(DateUtil.getMinutesBetween(start, "17:00"));
        // Amount is price per hour times minutes over 60, so 08:00 at 10 gives 90, 09:00 at 10
        // gives 80 and 10:00 at 20 gives 140.
        t.setAmount(p.getPrice() * t.getWorking() / 60);
        // Inserted with empty expense and mileage lists, so the entry carries only its time and
        // amount.
        new TimeManager(c).insertTime(t, new ArrayList<>(), new ArrayList<>(), p);
        return t;
    }

    /** The list page shown, reloaded. */
    static WorkTimeListFragment page(WorkTimeListActivity list) {
        WorkTimeListFragment page = list.currentFragment();
        // Reloads the shown page so it reads entries and preferences changed since it was built.
        page.reload();
        Jobs.idle();
        return page;
    }

    /** The row of an entry, with the list laid out tall enough to hold every row. */
    static View row(WorkTimeListFragment page, Time t) {
        // A 4000 pixel tall exact measure gives the RecyclerView room to bind every row, so each
        // entry has a child view to find.
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 480, 4000);
        for (int i = 0; i < page.recyclerView.getChildCount(); i++) {
            View v = page.recyclerView.getChildAt(i);
            // Maps the child back to its adapter position to read the entry it shows.
            Time shown = page.timeAdapter.times.get(page.recyclerView.getChildLayoutPosition(v));
            // Items with data type 1 are skipped, so only entry rows are matched by uid.
            if (shown.getDataType() != 1 && shown.getUid().equals(t.getUid())) {
                return v;
            }
        }
        // Reached only when no laid-out row shows the entry.
        throw new AssertionError("no row");
    }

    /** The time list of the period, sorted, filtered by project, status and tag, multi-select status, tag, delete. */
    @Test
    public void listFilterSortAndMultiSelect() {
        MainActivity main = Jobs.startMain();
        String cli = client(main, "Eta").getUid();
        Project a = project(main, "Alpha", 10, cli), b = project(main, "Beta", 20, cli);
        Tag red = tag(main, "red"), blue = tag(main, "blue");
        Time t1 = entry(main, a, 0, red.getUid(), "08:00"), t2 = entry(main, a, 1, "", "09:00"),
                t3 = entry(main, b, 0, red.getUid(), "10:00");
        // Sort type 2 with the descending flag off sorts by amount, lowest first: t2 at 80, t1 at
        // 90, t3 at 140.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("prefExportSortType", 2)
                .putBoolean("prefExportSortAmount", false).commit();     // by amount, ascending

        WorkTimeListActivity list = (WorkTimeListActivity) Jobs.drawer(main, R.id.navTime);
        WorkTimeListFragment page = page(list);
        assertEquals(3, page.allTimes.size());
        assertEquals(t2.getUid(), page.allTimes.get(0).getUid());   // 8 h at 10 = 80
        assertEquals(t3.getUid(), page.allTimes.get(2).getUid());   // 7 h at 20 = 140

        // filter: project Alpha, open only, tag red -> t1
        menu(list, R.id.menuFilter);
        FilterActivity filter = Jobs.follow(FilterActivity.class);
        FilterFragment ff = (FilterFragment) filter.getSupportFragmentManager().findFragmentById(R.id.container);
        ff.projectLayout.performClick();
        // Project row 0 is Alpha, which excludes t3.
        pick(R.id.listView, 0, 0);
        ff.tagLayout.performClick();
        pick(R.id.listView, 0, 1);      // sorted by name: blue, red
        // Leaving only the open status chip checked excludes t2, whose status is 1, so t1 is the
        // only match.
        ff.followUpChip.setChecked(false);
        ff.invoicedChip.setChecked(false);
        ff.paidChip.setChecked(false);
        menu(filter, R.id.menuDone);
        back(list, filter);
        page = page(list);
        assertEquals(1, page.allTimes.size());
        assertEquals(t1.getUid(), page.allTimes.get(0).getUid());
        // Tapping the filter bar clears the filter, so all three entries show again.
        page.rootView.findViewById(R.id.layoutFilter).performClick();   // clears the filter
        page = page(list);
        assertEquals(3, page.allTimes.size());

        // multi-select t1 and t3: status to paid, then tag blue, then delete them
        for (int action : new int[]{R.id.menuStatus, R.id.menuTag, R.id.menuDelete}) {
            page = page(list);
            // A long click starts the action mode and selects t1; a plain click then adds t3 to
            // the selection.
            row(page, t1).performLongClick();
            Jobs.idle();
            row(page, t3).performClick();
            assertEquals(2, list.selectedTimes.size());
            // Runs the action on the two selected entries, as tapping its item in the action
            // mode's menu does.
            list.actionMode.getMenu().performIdentifierAction(action, 0);
            if (action == R.id.menuStatus) {
                // Status row 3 sets both picked entries to status 3, checked for every action in
                // the loop since each one keeps the earlier changes.
                pick(0, R.id.name, 3);
            } else {
                // Tag row 0 is blue, as the tag list is sorted by name; for delete no rows are
                // clicked and the OK button confirms.
                pick(R.id.listView, 0, action == R.id.menuTag ? new int[]{0} : new int[0]);
            }
            // The action mode ends once the action is applied.
            assertEquals(null, list.actionMode);
            List<Time> times = between(main, t1.getDate1(), t1.getDate1());
            for (Time t : times) {
                boolean picked = !t.getUid().equals(t2.getUid());
                assertEquals(picked ? 3 : 1, t.getStatus());
                // The tag action leaves exactly blue's uid on the picked entries, replacing the
                // red they held before.
                assertEquals(picked && action == R.id.menuTag, blue.getUid().equals(t.getTagUids()));
            }
            // Only the delete removes entries, leaving t2, which was never selected.
            assertEquals(action == R.id.menuDelete ? 1 : 3, times.size());
        }
    }

    /** Runs the services the app started, as the system would; returns the AlarmService run last. */
    static AlarmService services() throws Exception {
        AlarmService alarm = null;
        Intent i;
        // Drains the queue of started services; a service that starts another while running adds
        // to the queue, and the loop runs it too.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            // Builds and starts each service in turn, with flags 0 and start id 1, as the system
            // delivers a start request.
            Service s = Robolectric.buildService(type, i).create().startCommand(0, 1).get();
            // Keeps the last AlarmService seen, so a caller gets null when none was started.
            alarm = s instanceof AlarmService ? (AlarmService) s : alarm;
        }
        return alarm;
    }

    static View widgetButton(int widget, int id) {
        // Reads the view the widget shows now, so button visibility reflects the latest update the
        // service pushed.
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widget).findViewById(id);
    }

    /** Sends the PendingIntent the widget set on a button, as the launcher does on a tap. */
    static void tap(Class<? extends Service> service) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With FLAG_NO_CREATE, getService returns null unless a matching PendingIntent already
        // exists, so this finds only the one the widget set up for that service.
        PendingIntent pi = PendingIntent.getService(app, 0, new Intent(app, service), PendingIntent.FLAG_NO_CREATE);
        assertNotNull("the widget set no such button", pi);
        // Sending it starts the service; the caller runs it with services.
        pi.send();
        Jobs.idle();
    }

    /** Robolectric's widget manager lacks the ComponentName form of updateAppWidget that the service calls. */
    @Implements(AppWidgetManager.class)
    public static class WidgetManagerShadow extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-array form with every widget of that provider, so the shadow
            // records the views for each widget id.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** The widget's start, pause, resume and stop share the punch state with the main screen. */
    @Test
    @Config(shadows = WidgetManagerShadow.class)
    public void widgetPunchClock() throws Exception {
        MainActivity main = Jobs.startMain();
        Project p = project(main, "Theta", 30, "");
        main.findViewById(R.id.btnProject).performClick();
        Jobs.result(main, Activity.RESULT_OK, new Intent().putExtra("project", p));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        AppWidgetManager awm = AppWidgetManager.getInstance(main);
        // Pausing the main screen first means the widget alone changes the punch state until
        // comeBack.
        leave(main);                                      // to the home screen
        // Adding the widget makes it update, which starts the services that services() then runs.
        int widget = shadowOf(awm).createWidget(TimeWidget.class, R.layout.time_widget);
        // An alarmState of 2 goes with no open punch; 1 goes with a punch that is running or
        // paused.
        assertEquals(2, services().alarmState);          // punched out
        assertEquals(View.GONE, widgetButton(widget, R.id.btnStop).getVisibility());

        tap(WidgetUpdateService.StartTimeService.class);
        assertEquals(1, services().alarmState);
        // punchState 1 is running, 2 is paused and 0 is punched out.
        assertEquals(1, prefs.getInt("punchState", 0));
        assertEquals(View.GONE, widgetButton(widget, R.id.btnStart).getVisibility());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1));
        // The main screen reads the punch begun on the widget when it resumes.
        comeBack(main);                                   // the main screen shows the running punch
        PunchFragment f = main.timesheetFragment;
        assertEquals(View.VISIBLE, f.punchOutButton.getVisibility());

        f.pauseButton.performClick();                     // paused on the main screen
        assertEquals(2, prefs.getInt("punchState", 0));
        leave(main);
        // Asks the widget to update after the pause made on the main screen, so its buttons show
        // the paused state.
        main.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, main, TimeWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widget}));
        Jobs.idle();
        assertEquals(1, services().alarmState);
        // While paused the start button shows, acting as resume, and pause is hidden.
        assertEquals(View.VISIBLE, widgetButton(widget, R.id.btnStart).getVisibility());   // resume
        assertEquals(View.GONE, widgetButton(widget, R.id.btnPause).getVisibility());

        tap(WidgetUpdateService.StartTimeService.class);   // resume on the widget
        services();
        assertEquals(1, prefs.getInt("punchState", 0));
        tap(WidgetUpdateService.PauseTimeService.class);
        assertEquals(1, services().alarmState);
        assertEquals(2, prefs.getInt("punchState", 0));
        tap(WidgetUpdateService.StopTimeService.class);
        assertEquals(2, services().alarmState);
        // The default of 1 makes this check a stored 0, not a missing key.
        assertEquals(0, prefs.getInt("punchState", 1));
        assertEquals(0, shadowOf(nm).size());
        // Stopping opens the entry form, as punching out on the main screen does.
        WorkTimeAddActivity form = Jobs.follow(WorkTimeAddActivity.class);
        assertEquals(p.getUid(), today(main).get(0).getProjectUid());     // the punch is stored
        comeBack(main);
        assertEquals(View.GONE, f.punchOutButton.getVisibility());
    }

    /** The widget's stop completes a punch begun on the main screen, and counts a running break once. */
    @Test
    @Config(shadows = WidgetManagerShadow.class)
    public void widgetStopCompletesTheMainScreensPunchAndCountsTheBreakOnce() throws Exception {
        MainActivity main = Jobs.startMain();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        TimeManager manager = new TimeManager(main);
        PunchFragment f = main.timesheetFragment;
        f.punchInButton.performClick();
        Jobs.idle();
        // The uid of the entry the main screen's punch in opened, kept for the widget's stop to
        // complete.
        String punchTimeUid = prefs.getString("punchTimeUid", "");
        leave(main);
        shadowOf(AppWidgetManager.getInstance(main)).createWidget(TimeWidget.class, R.layout.time_widget);
        services();
        tap(WidgetUpdateService.StopTimeService.class);
        services();
        Jobs.follow(WorkTimeAddActivity.class);
        // An empty condition loads every stored entry, ordered by date1.
        List<Time> times = manager.loadTimes("", "date1");
        assertEquals(1, times.size());
        // The widget's stop stores the main screen's punch under that same uid and then removes
        // the key.
        assertEquals(punchTimeUid, times.get(0).getUid());
        assertEquals(0, times.get(0).getStatus());
        assertFalse(prefs.contains("punchTimeUid"));
        comeBack(main);
        assertEquals(View.VISIBLE, f.punchInButton.getVisibility());

        // on the widget: 2 h 30 of work, a pause of 15 minutes, then stop
        leave(main);
        tap(WidgetUpdateService.StartTimeService.class);
        services();
        tap(WidgetUpdateService.PauseTimeService.class);
        services();
        // If fewer than about three seconds are left in this minute, waiting moves the run into
        // the next minute, so the minute taken below is still current when the stop runs.
        if (Calendar.getInstance().get(Calendar.SECOND) > 57) {
            Thread.sleep(3000);     // the stop below falls in the same minute
        }
        // Integer division then multiplying back truncates the time to the start of the current
        // minute.
        long minute = Calendar.getInstance().getTimeInMillis() / 60000 * 60000;
        // The punch began 165 minutes ago with 150 minutes worked, and the break started 15
        // minutes ago, so a stop now counts that 15 minute break once and keeps 150 working
        // minutes.
        prefs.edit().putLong("punchFirstStartTime", minute - 165 * 60000L).putLong("punchDuringTime", 150 * 60000L)
                .putLong("punchEndTime", minute - 15 * 60000L).putLong("punchBreakStartTime", minute - 15 * 60000L).commit();
        tap(WidgetUpdateService.StopTimeService.class);
        services();
        Jobs.follow(WorkTimeAddActivity.class);
        times = manager.loadTimes("", "date1");
        assertEquals(2, times.size());
        // Picks the new entry, the one whose uid differs from the first punch's.
        Time t = times.get(times.get(0).getUid().equals(punchTimeUid) ? 1 : 0);
        // The stop time is the current minute, the same one the preferences above were built from.
        assertEquals(DateUtil.formatMillis(minute, "HH:mm"), t.getTime2());
        assertEquals(15, t.getBreaks());
        assertEquals(150, t.getWorking());
        comeBack(main);
        assertEquals(View.VISIBLE, f.punchInButton.getVisibility());
    }
}
