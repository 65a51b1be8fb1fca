/*
 * Robolectric tests seed four time entries across two months, with two projects and two clients.
 * They then check the summary report, the chart hub, the data of each chart screen and the raw
 * report queries against the sums of those entries. Helpers create records through the repository
 * and task classes, turn report rows into "name:hours:amount" strings and chart entries into
 * floats, and wait for background loads. Today's entries total 210 hours and 150 in amount; the
 * other month's total 330 and 275. The other field keeps both months in the same year, which the
 * yearly and monthly assertions rely on.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Report;
import com.dormevo.timesheet.bean.Time;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.db.task.ClientSaveAction;
import app.db.task.ClientTask;
import app.db.task.LoadReportSummaryTask;
import app.db.task.ProjectRepo;
import app.db.task.ReportLoader;
import app.db.task.ReportQueryTask;
import app.db.task.TimeAddAction;
import app.db.task.TimeManager;
import app.ui.fragment.DailyWorkingHourFragment;
import app.ui.fragment.FilterFragment;
import app.ui.fragment.StatisticDistributionFragment;
import app.ui.fragment.StatisticMonthlyFragment;
import app.ui.fragment.StatisticMonthlyWorkingHourFragment;
import app.ui.fragment.WorkingHourFragment;
import d.f.a.h.f_2;

/** The summary report, the chart hub and the charts, over entries of two months. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {

    /**
     * Formats both the seeded dates and the range bounds. Locale.US keeps the digits ASCII so the
     * substring parsers below work.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /** the other month: the one before, or in January the one after (same year) */
    int other = Calendar.getInstance().get(Calendar.MONTH) == 0 ? 1 : -1;
    /**
     * Set by entries(): alpha holds Alpha's uid, which the filter tests narrow to.
     */
    String today, otherDay, alpha;

    @Before
    public void freshProcess() {
        Jobs.freshProcess();
    }

    /** Alpha/Acme and Beta/Bolt today, Alpha/Bolt and Beta/Acme on the 10th of the other month; statuses 0, 1, 2. */
    void entries(Context c) {
        Calendar cal = Calendar.getInstance();
        // Today is read before cal moves, so only otherDay takes the month shift.
        today = DAY.format(cal.getTime());
        cal.add(Calendar.MONTH, other);
        // Day 10 exists in every month, so the other month's date never rolls over.
        cal.set(Calendar.DAY_OF_MONTH, 10);
        otherDay = DAY.format(cal.getTime());
        String[] p = {alpha = project(c, "Alpha"), project(c, "Beta")};
        String[] k = {client(c, "Acme"), client(c, "Bolt")};
        TimeManager tm = new TimeManager(c);
        // Report hours are working plus overtime, so this entry counts as 150 hours, and only it
        // has status 0.
        time(tm, today + " 08:00", p[0], k[0], 120, 30, 100, 0);
        time(tm, today + " 13:00", p[1], k[1], 60, 0, 50, 1);
        time(tm, otherDay + " 09:00", p[0], k[1], 240, 0, 200, 2);
        time(tm, otherDay + " 14:00", p[1], k[0], 90, 0, 75, 2);
    }

    /**
     * Parses a yyyy-MM-dd string: for "2024-03-13", year gives 2024, mon gives 2 and day gives 13.
     */
    static int year(String d) {
        return Integer.parseInt(d.substring(0, 4));
    }

    static int mon(String d) {
        // Zero-based, as Calendar and the date picker's choose expect.
        return Integer.parseInt(d.substring(5, 7)) - 1;
    }

    static int day(String d) {
        return Integer.parseInt(d.substring(8, 10));
    }

    static String project(Context c, String name) {
        Project p = new Project();
        p.setName(name);
        new ProjectRepo(c).saveProject(p);
        // The uid is read from p after saving and is used as the entries' project key.
        return p.getUid();
    }

    static String client(Context c, String name) {
        ClientTask task = new ClientTask(c);
        Client k = new Client();
        k.setName(name);
        task.dataManager.execute(new ClientSaveAction(task, k));
        // The uid is read right after the save action runs and becomes a client key for the
        // entries.
        return k.getUid();
    }

    static void time(TimeManager tm, String date, String project, String client, int working,
            int overTime, double amount, int status) {
        Time t = new Time();
        // The date argument is "yyyy-MM-dd HH:mm": the first ten characters give the date and the
        // rest from index 11 gives the time.
        t.setDate1(date.substring(0, 10));
        t.setTime1(date.substring(11));
        t.setDate2(t.getDate1());
        t.setTime2("23:00");
        t.setProjectUid(project);
        t.setClientUid(client);
        t.setWorking(working);
        t.setOverTime(overTime);
        t.setAmount(amount);
        t.setStatus(status);
        tm.dataManager.execute(new TimeAddAction(tm, t));
    }

    static List<String> dates(List<Report> reports) {
        List<String> out = new ArrayList<>();
        for (Report r : reports) {
            out.add(r.getDate());
        }
        return out;
    }

    /** name:hours:amount of each report row. */
    static List<String> rows(List<Report> reports) {
        List<String> out = new ArrayList<>();
        for (Report r : reports) {
            // Hours and amounts are cut to int by the cast, which drops any fraction.
            out.add(r.getName() + ":" + (int) r.getHour() + ":" + (int) r.getAmount());
        }
        return out;
    }

    /** Bar heights, or slice values rounded to tenths, of a chart stand-in. */
    static List<Float> values(com.github.mikephil.charting.charts.Chart chart) {
        List<Float> out = new ArrayList<>();
        // A bar chart's first data set, or a pie chart's only set, gives the entries.
        d.d.b.a.d.d_2 set = chart instanceof BarChart
                ? (d.d.b.a.d.d_2) ((BarChart) chart).getData().getDataSets().get(0)
                : ((PieChart) chart).getData().getDataSet();
        for (Entry e : set.getEntries()) {
            // Rounds to tenths, for example 150/210 of 100% = 71.43 becomes 71.4.
            out.add(Math.round(e.getY() * 10) / 10f);
        }
        return out;
    }

    /** Seven weekday bars with the value on today's weekday, rotated to the first day of the week. */
    static List<Float> week(int firstDayOfWeek, float value) {
        List<Float> out = new ArrayList<>(Collections.nCopies(7, 0f));
        // The slot is (today's DAY_OF_WEEK − firstDayOfWeek + 7) % 7. Wednesday (4) with a Monday
        // start (2) gives slot 2. Sunday (1) with a Monday start gives slot 6, and the +7 keeps
        // that from going negative.
        out.set((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7, value);
        return out;
    }

    /** Waits for the loads a step starts: a task handed to a pool thread is not counted at once. */
    static void idle() {
        // Three rounds of idling plus a 30 ms sleep give pool-thread loads time to post their
        // results.
        for (int i = 0; i < 3; i++) {
            Jobs.idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of one view of each row a list shows. */
    static List<String> texts(RecyclerView list, int id) {
        // RecyclerView only binds rows it lays out. The 4000-pixel height leaves room for every
        // row, such as the year's twelve.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Picks a period in a screen's spinner. */
    static void period(Spinner spinner, String[] values, String period) {
        // Selects by the position of the period code in the screen's value array.
        spinner.setSelection(List.of(values).indexOf(period));
        idle();
    }

    /** Narrows the filter to one project through FilterActivity and hands the result back. */
    static void filterProject(Activity chart, String uid) {
        chart.onOptionsItemSelected(new RoboMenuItem(R.id.menuFilter));
        FilterActivity filter = Jobs.follow(FilterActivity.class);
        FilterFragment f = (FilterFragment) filter.getSupportFragmentManager().getFragments().get(0);
        f.filter.setProjectUids(uid);
        f.onOptionsItemSelected(new RoboMenuItem(R.id.menuDone));
        // Hands RESULT_OK back to the chart screen, as returning from the filter screen would.
        Jobs.result(chart, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** The chart hub, reached from the summary report's menu. */
    StatisticCategoryActivity hub() {
        StatisticActivity stats = (StatisticActivity) Jobs.drawer(Jobs.startMain(), R.id.navStatistic);
        // Entries are seeded after the statistics screen opens, before the hub is followed.
        entries(stats);
        stats.onOptionsItemSelected(new RoboMenuItem(R.id.menuChart));
        return Jobs.follow(StatisticCategoryActivity.class);
    }

    /** Opens one row of the hub. */
    static <T extends Activity> T row(StatisticCategoryActivity hub, int id, Class<T> type) {
        hub.findViewById(id).performClick();
        T screen = Jobs.follow(type);
        idle();
        return screen;
    }

    /** This month, the other month, a custom range over both; a range with no entries. */
    @Test
    public void summaryReport() {
        MainActivity main = Jobs.startMain();
        entries(main);
        StatisticActivity stats = (StatisticActivity) Jobs.drawer(main, R.id.navStatistic);
        // Period "2" is the month, which also becomes the screen's defaultPeriod.
        period(stats.periodSpinner, stats.periodValues, "2");
        assertEquals(2, stats.defaultPeriod);
        // The map keys seen in these tests are 0 for dates, 1 for projects, 2 for clients and 3
        // for statuses.
        Map<Integer, List<Report>> r = stats.reportFragment.reportsByType;
        assertEquals(List.of("Alpha:150:100", "Beta:60:50"), rows(r.get(1)));
        assertEquals(List.of("Acme:150:100", "Bolt:60:50"), rows(r.get(2)));
        assertEquals(List.of("0:150:100", "1:60:50"), rows(r.get(3)));
        assertEquals(List.of(today), dates(r.get(0)));
        // The total is today's amounts, 100 + 50 = 150.
        assertEquals(stats.reportFragment.formatter.format(150),
                stats.reportFragment.totalAmountText.getText().toString());
        // Steps toward the other month: back if it is the month before, forward in January.
        stats.onOptionsItemSelected(new RoboMenuItem(other < 0 ? R.id.menuBefore : R.id.menuNext));
        idle();
        r = stats.reportFragment.reportsByType;
        assertEquals(List.of("Alpha:240:200", "Beta:90:75"), rows(r.get(1)));
        // Acme 90/75 and Bolt 240/200; both entries have status 2, so one status row sums 330:275.
        assertEquals(List.of("Acme:90:75", "Bolt:240:200"), rows(r.get(2)));
        assertEquals(List.of("2:330:275"), rows(r.get(3)));
        // custom range over both months
        stats.onOptionsItemSelected(new RoboMenuItem(R.id.menuCustomDate));
        idle();
        f_2 picker = (f_2) stats.getFragmentManager().findFragmentByTag("DatePickerDialog");
        String from = other < 0 ? otherDay : today, to = other < 0 ? today : otherDay;
        // The range runs from the earlier of the two days to the later.
        picker.choose(year(from), mon(from), day(from), year(to), mon(to), day(to));
        idle();
        // A custom range switches the period to 7.
        assertEquals(7, stats.defaultPeriod);
        r = stats.reportFragment.reportsByType;
        // Alpha sums both months, 150 + 240 = 390 hours and 100 + 200 = 300 in amount.
        assertEquals(List.of("Alpha:390:300", "Beta:150:125"), rows(r.get(1)));
        assertEquals(List.of("0:150:100", "1:60:50", "2:330:275"), rows(r.get(3)));
        // the year lists twelve months, December first, each with its totals
        period(stats.periodSpinner, stats.periodValues, "1");
        int now = Calendar.getInstance().get(Calendar.MONTH);
        List<String> names = texts(stats.reportFragment.periodReportList, R.id.tvName);
        assertEquals(12, names.size());
        // December comes first, so month m sits at index 11 − m; March (2) is at 9.
        assertEquals(new DateFormatSymbols().getMonths()[now], names.get(11 - now));
        assertEquals(stats.reportFragment.formatter.format(150),
                texts(stats.reportFragment.periodReportList, R.id.tvAmount).get(11 - now));
        assertEquals(List.of("Alpha", "Beta"), texts(stats.reportFragment.projectReportList, R.id.tvName));
        // a range without entries shows the empty texts
        picker.choose(2001, 0, 1, 2001, 0, 2);
        idle();
        assertEquals(View.VISIBLE, stats.reportFragment.noProjectText.getVisibility());
        assertEquals(View.GONE, stats.reportFragment.projectReportList.getVisibility());
    }

    /** The hub opens each chart screen. */
    @Test
    public void chartHub() {
        StatisticCategoryActivity hub = hub();
        row(hub, R.id.tvDailyWorkingHour, StatisticDailyWorkingHourActivity.class);
        row(hub, R.id.tvMonthlyWorkingHour, StatisticMonthlyWorkingHourActivity.class);
        row(hub, R.id.tvDistributionWorkingHour, StatisticDistributionWorkingHourActivity.class);
        row(hub, R.id.tvMonthlyInvoice, StatisticMonthlyInvoiceActivity.class);
        row(hub, R.id.tvWorkingHour, StatisticWorkingHourActivity.class);
    }

    /** Hours and amounts per weekday this month; the project filter narrows them. */
    @Test
    public void dailyChart() {
        StatisticDailyWorkingHourActivity daily = row(hub(), R.id.tvDailyWorkingHour,
                StatisticDailyWorkingHourActivity.class);
        period(daily.periodSpinner, daily.searchPeriodValues, "2");
        DailyWorkingHourFragment f = daily.reportFragment;
        // Only today's weekday has hours, 210, and the first limit line sits at that same 210.
        assertEquals(week(f.firstDayOfWeek, 210), values(f.timeChart));
        assertEquals(week(f.firstDayOfWeek, 150), values(f.amountChart));
        assertEquals(210f, f.timeChart.getAxisLeft().getLimitLines().get(0).getLimit(), 0.01);
        filterProject(daily, alpha);
        // Narrowed to Alpha, only its 150 hours and 100 in amount remain.
        assertEquals(week(f.firstDayOfWeek, 150), values(f.timeChart));
        assertEquals(week(f.firstDayOfWeek, 100), values(f.amountChart));
        assertEquals(daily.getString(R.string.menuFilter) + ": " + daily.getString(R.string.projectName),
                f.filterView.getText().toString());
        // tapping the filter row clears the filter
        f.rootView.findViewById(R.id.layoutFilter).performClick();
        idle();
        // With the filter cleared, both projects count again.
        assertEquals(week(f.firstDayOfWeek, 210), values(f.timeChart));
    }

    /** Twelve month bars of this year, with the average over the months that have entries. */
    @Test
    public void monthlyChart() {
        StatisticMonthlyWorkingHourActivity monthly = row(hub(), R.id.tvMonthlyWorkingHour,
                StatisticMonthlyWorkingHourActivity.class);
        StatisticMonthlyWorkingHourFragment f = monthly.contentFragment;
        List<Float> hours = new ArrayList<>(Collections.nCopies(12, 0f));
        List<Float> amounts = new ArrayList<>(Collections.nCopies(12, 0f));
        int now = Calendar.getInstance().get(Calendar.MONTH);
        hours.set(now, 210f);
        amounts.set(now, 150f);
        // Guards the other month's index so it stays within the year's twelve bars.
        if (now + other >= 0 && now + other < 12) {
            hours.set(now + other, 330f);
            amounts.set(now + other, 275f);
        }
        assertEquals(hours, values(f.hourChart));
        assertEquals(amounts, values(f.amountChart));
        // The line is the average over months with entries: (210 + 330) / 2 = 270, or 210 when
        // only this month counts.
        assertEquals(now + other >= 0 && now + other < 12 ? 270f : 210f,
                f.hourChart.getAxisLeft().getLimitLines().get(0).getLimit(), 0.01);
        filterProject(monthly, alpha);
        assertEquals(150f, values(f.hourChart).get(now), 0.01);
    }

    /** Project, client and status slices of this month, in percent of the hours. */
    @Test
    public void distributionChart() {
        StatisticDistributionWorkingHourActivity dist = row(hub(),
                R.id.tvDistributionWorkingHour, StatisticDistributionWorkingHourActivity.class);
        period(dist.periodSpinner, dist.periodValues, "2");
        StatisticDistributionFragment f = dist.contentFragment;
        // 150 of 210 hours is 71.4% and 60 is 28.6%. Projects, clients (Acme 150, Bolt 60) and
        // statuses (0 and 1) split the same way.
        assertEquals(List.of(71.4f, 28.6f), values(f.projectChart));
        assertEquals(List.of(71.4f, 28.6f), values(f.clientChart));
        assertEquals(List.of(71.4f, 28.6f), values(f.statusChart));
        filterProject(dist, alpha);
        // Narrowed to Alpha, the project pie has one slice, 100%.
        assertEquals(List.of(100f), values(f.projectChart));
    }

    /** The monthly invoice screen's lists over this month and the bars the code sets. */
    @Test
    public void monthlyInvoiceChart() {
        StatisticMonthlyInvoiceActivity inv = row(hub(), R.id.tvMonthlyInvoice,
                StatisticMonthlyInvoiceActivity.class);
        period(inv.periodSpinner, inv.periodValues, "2");
        StatisticMonthlyFragment f = inv.contentFragment;
        assertEquals(List.of("Alpha:150:100", "Beta:60:50"), rows(f.reportsByGroup.get(1)));
        assertEquals(List.of(0f, 1f, 2f, 3f, 4f), values(f.chart));
        // Today's statuses 0 and 1 give two status rows.
        assertEquals(List.of(inv.getString(R.string.statusOpen), inv.getString(R.string.statusFollowUp)),
                texts(f.statusList, R.id.tvName));
        // one row per day of the month, today's with its amount
        List<String> days = texts(f.periodList, R.id.tvAmount);
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
        // Exactly one day row shows 150: today's.
        assertEquals(1, Collections.frequency(days, f.formatter.format(150)));
    }

    /** Weekday bars and pies this month, by time and then by amount. */
    @Test
    public void workingHourChart() {
        StatisticWorkingHourActivity wh = row(hub(), R.id.tvWorkingHour,
                StatisticWorkingHourActivity.class);
        period(wh.periodSpinner, wh.periodValues, "2");
        WorkingHourFragment f = wh.contentFragment;
        assertEquals(week(f.firstDayOfWeek, 210), values(f.dayChart));
        assertEquals(List.of(71.4f, 28.6f), values(f.projectChart));
        wh.onOptionsItemSelected(new RoboMenuItem(R.id.menuAmount));
        idle();
        assertEquals(week(f.firstDayOfWeek, 150), values(f.dayChart));
        // By amount the split is 100/150 = 66.7% and 50/150 = 33.3%.
        assertEquals(List.of(66.7f, 33.3f), values(f.projectChart));
        assertEquals(List.of("Alpha", "Beta"), texts(f.projectList, R.id.tvName));
        // the year is charted by month
        period(wh.periodSpinner, wh.periodValues, "1");
        List<Float> amounts = new ArrayList<>(Collections.nCopies(12, 0f));
        int now = Calendar.getInstance().get(Calendar.MONTH);
        amounts.set(now, 150f);
        // No guard here: the January rule keeps now + other within 0..11.
        amounts.set(now + other, 275f);
        assertEquals(amounts, values(f.monthChart));
        // The weekday card is hidden while a year is shown.
        assertEquals(View.GONE, f.cardDay.getVisibility());
        filterProject(wh, alpha);
        assertEquals(List.of(100f), values(f.projectChart));
    }

    /** The report queries: working+overTime and amount+expense+mileage per group, the whole end day, months. */
    @Test
    public void reportQueriesSumPerGroup() {
        MainActivity main = Jobs.startMain();
        entries(main);
        TimeManager tm = new TimeManager(main);
        // The late entry has no client and no status set, adds 30 hours, and counts 10 + 5 + 3 =
        // 18 in amount.
        Time late = new Time();
        late.setDate1(today);
        late.setTime1("23:30");
        late.setProjectUid(alpha);
        late.setWorking(30);
        late.setAmount(10);
        late.setExpenseAmount(5);
        late.setMileageAmount(3);
        tm.dataManager.execute(new TimeAddAction(tm, late));
        String from = other < 0 ? otherDay : today, to = other < 0 ? today : otherDay;
        ReportLoader loader = new ReportLoader(main);
        loader.dataManager.execute(new LoadReportSummaryTask(loader, 1, from, to));
        Map<Integer, List<Report>> summary = loader.reportsById;
        loader.dataManager.execute(new ReportQueryTask(loader, 1, from, to));
        Map<Integer, List<Report>> q = loader.reportsById;
        // Alpha: 150 + 240 + 30 = 420 hours and 100 + 200 + 18 = 318 in amount.
        assertEquals(List.of("Alpha:420:318", "Beta:150:125"), rows(q.get(1)));
        // The clientless entry forms its own row named "null", listed first.
        assertEquals(List.of("null:30:18", "Acme:240:175", "Bolt:300:250"), rows(q.get(2)));
        // Status 0 gains the late entry: 150 + 30 = 180 hours and 100 + 18 = 118.
        assertEquals(List.of("0:180:118", "1:60:50", "2:330:275"), rows(q.get(3)));
        int now = Calendar.getInstance().get(Calendar.MONTH);
        Map<Integer, String> months = new java.util.TreeMap<>();
        for (Report r : q.get(0)) {
            months.put(r.getMonth(), (int) r.getHour() + ":" + (int) r.getAmount());
        }
        // These month keys are one-based: today's month holds 210 + 30 = 240 hours and 150 + 18 =
        // 168.
        assertEquals(Map.of(now + 1, "240:168", now + 1 + other, "330:275"), months);
        for (int k = 0; k < 4; k++) {
            // The summary task and the query task must give the same rows for all four groups.
            assertEquals(rows(q.get(k)), rows(summary.get(k)));
        }
        // the monthly chart's query gives month indexes 0..11; a range to yesterday leaves today out
        months.clear();
        // This query returns zero-based month keys, unlike the one above.
        for (Report r : loader.reportDao.getReports("1=1", "")) {
            months.put(r.getMonth(), (int) r.getHour() + ":" + (int) r.getAmount());
        }
        assertEquals(Map.of(now, "240:168", now + other, "330:275"), months);
        // A range of today alone still includes the 23:30 entry, yielding one date row.
        loader.dataManager.execute(new ReportQueryTask(loader, 3, today, today));
        assertEquals(List.of(today), dates(loader.reportsById.get(0)));
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday has no entries, so the project group comes back empty.
        loader.dataManager.execute(new ReportQueryTask(loader, 3, DAY.format(y.getTime()), DAY.format(y.getTime())));
        assertEquals(0, loader.reportsById.get(1).size());
    }
}
