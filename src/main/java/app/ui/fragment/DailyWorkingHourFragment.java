/*
 * Shows total hours and total amount for the period chosen in the host activity, with one bar
 * chart of hours and one of amounts per weekday. onCreate keeps the activity and a ReportLoader,
 * and onCreateView finds the views. onActivityCreated then fills dayNames, sets up both charts and
 * calls loadData, so the views and day names exist before any chart uses them. loadData works out
 * the period and filter clause and passes a HolidayLoadable to a HolidayLoadTask. That loadable's
 * loadData fills reports and reportsByDay, and its onLoadFinished reads those fields to set the
 * labels and rebuild both charts; each load overwrites these shared fields.
 */
package app.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.StatisticDailyWorkingHourActivity;
import com.dormevo.timesheet.bean.Filter;
import com.dormevo.timesheet.bean.Report;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.task.ReportLoader;
import app.holiday.HolidayLoadTask;
import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;
import app.prefs.ChartMarkerView;
import app.prefs.ChartValueFormatter;
import app.prefs.ResourceValueFormatter;
import app.util.DateUtil;

public class DailyWorkingHourFragment extends SettingsFragment {

    /**
     * Built in onCreate from the host activity; the per-day query result is stored in its reports
     * field as well as in this fragment's reports.
     */
    public ReportLoader reportLoader;

    public View rootView;
    public ImageView filterIcon;
    public TextView hourView;
    public TextView periodView;
    public TextView filterView;
    public TextView amountView;
    public BarChart amountChart;
    public BarChart timeChart;
    /**
     * Cast from getActivity() in onCreate, so this fragment works only inside
     * StatisticDailyWorkingHourActivity; its period fields drive loadData.
     */
    public StatisticDailyWorkingHourActivity statisticActivity;
    public String startDate;
    public String endDate;
    public Filter filter;
    /**
     * Report for each weekday key from Report.getDay(). It is rebuilt on each load, and when two
     * rows share a key the later one wins.
     */
    public Map<Integer, Report> reportsByDay;
    /**
     * Sums over every loaded report, reset at the start of each onLoadFinished.
     */
    public double totalHour, totalAmount;
    /**
     * Seven short weekday names in chart order, filled in onActivityCreated before setupChart
     * passes the array to the x-axis formatter.
     */
    public String[] dayNames = new String[7];
    public List<Report> reports;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.statisticActivity = (StatisticDailyWorkingHourActivity) getActivity();
        this.reportLoader = new ReportLoader(this.statisticActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get string array for short name day
        String[] shortDayName = resources.getStringArray(R.array.shortDayName);

        // get the day based on start day for bar chart
        int index = 0;
        // Rotates the day names so the chart starts on the configured first day. firstDayOfWeek must
        // be 1 to 7 and shortDayName must hold seven names, or dayNames overflows or keeps empty
        // slots. Example: firstDayOfWeek 2 gives names 1 to 6, then name 0.
        for (int i = firstDayOfWeek - 1; i < shortDayName.length; i++) {
            dayNames[index] = shortDayName[i];
            index++;
        }
        for (int i = 0; i < firstDayOfWeek - 1; i++) {
            dayNames[index] = shortDayName[i];
            index++;
        }

        // Must follow the dayNames loops, because setupChart hands dayNames to the x-axis label
        // formatter; both charts come from onCreateView.
        setupChart(timeChart);
        setupChart(amountChart);
        this.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statistic_daily_working_hour, container, false);
        hourView = rootView.findViewById(R.id.tvHour);
        amountView = rootView.findViewById(R.id.tvAmount);
        periodView = rootView.findViewById(R.id.tvPeriod);
        filterView = rootView.findViewById(R.id.tvFilter);
        filterIcon = rootView.findViewById(R.id.ivFilter);

        amountChart = rootView.findViewById(R.id.chartAmount);
        timeChart = rootView.findViewById(R.id.chartTime);
        return rootView;
    }


    /**
     * Initialize the bar chart.
     *
     * @param barChart barChart
     */
    public final void setupChart(BarChart barChart) {
        d.d.b.a.c.i xAxis = barChart.getXAxis();
        xAxis.E = d.d.b.a.c.i.a_2.BOTTOM;
        xAxis.r = false;
        xAxis.h(1f);
        xAxis.i(7);
        xAxis.j(new d.d.b.a.e.d_2(dayNames));
        d.d.b.a.c.j rightYAxis = barChart.getAxisRight();
        rightYAxis.a = false;
        d.d.b.a.c.j leftYAxis = barChart.getAxisLeft();
        leftYAxis.g(0f);
        leftYAxis.G = 16f;
        d.d.b.a.e.f_2 yaxisValueFormatter;
        // The chart is told apart by reference. The hour chart formats its left axis with
        // hourFormat through ResourceValueFormatter, and the amount chart uses a
        // ChartValueFormatter built with 0.
        if (barChart == timeChart) {
            yaxisValueFormatter = new ResourceValueFormatter(resources, hourFormat);
        } else {
            yaxisValueFormatter = new ChartValueFormatter(statisticActivity, 0);
        }
        leftYAxis.j(yaxisValueFormatter);
        barChart.setDescription(null);
        barChart.getLegend().a = false;
        d.d.b.a.c.h_2 markerView;
        // The hour chart's marker reuses the axis formatter. The amount chart's marker gets its
        // own ChartValueFormatter built with dbHelper.getDecimalPlace() instead of the axis's 0.
        if (barChart == timeChart) {
            markerView = new ChartMarkerView(statisticActivity, yaxisValueFormatter);
        } else {
            markerView = new ChartMarkerView(statisticActivity, new ChartValueFormatter(
                    statisticActivity, dbHelper.getDecimalPlace()));
        }
        markerView.setChartView(barChart);
        barChart.setMarker(markerView);
    }

    public void loadData() {
        // period[0] and period[1] are the start and end dates for the activity's period type and
        // offset, with the custom dates passed along; they are kept in fields for the period
        // label.
        String[] period = DateUtil.getPeriodRange(this.dbHelper,
                statisticActivity.defaultPeriod, statisticActivity.periodOffset, statisticActivity.customStartDate, statisticActivity.customEndDate);
        startDate = period[0];
        endDate = period[1];

        filter = this.dbHelper.getFilter();
        // Where clause for reports in the period that match the stored filter. The loadable below
        // captures it, and the filter field is read again when the filter label is built.
        String queryWhereClause = AppUtils.buildInvoiceFilterQuery(filter,
                startDate, endDate, false);

        // load report
        new HolidayLoadTask(new HolidayLoadable() {
            // Fills reports and reportsByDay, which onLoadFinished reads, so it must complete
            // first; the task runs on AsyncTask's thread-pool executor.
            @Override
            public void loadData() {
                reportLoader.reports = reportLoader.reportDao.queryGroupByDay(queryWhereClause, "");
                reports = reportLoader.reports;
                // A new map for each load, so days from an earlier period do not remain.
                reportsByDay = new HashMap<>();
                for (Report r : reports) {
                    reportsByDay.put(r.getDay(), r);
                }
            }

            @Override
            public void onLoadFinished() {
                // The totals live in fields, so they are reset before summing; otherwise a reload
                // would add onto the last result.
                totalHour = 0;
                totalAmount = 0;
                for (Report report : reports) {
                    totalHour += report.getHour();
                    totalAmount += report.getAmount();
                }
                // The cast drops the fraction, so a total of 7.9 is formatted as 7.
                hourView.setText(AppUtils.formatDurationUnit(resources, (int) totalHour, hourFormat));
                amountView.setText(formatter.format(totalAmount));
                periodView.setText(DateUtil.formatPeriodLabel(statisticActivity.defaultPeriod, startDate,
                        endDate, settings.getStartBiweek(), settings.getStartFourWeek(), dbHelper.getFirstDayOfWeek(),
                        getString(R.string.week)));
                // set the filter text
                String filterText = "";
                // Each active filter adds its label after a comma and a space. When the project
                // filter is empty the text starts with a comma, which is dropped below. For
                // example, project and tag filters give the project label, a comma, then the tag
                // label.
                if (!TextUtils.isEmpty(filter.getProjectUids())) {
                    filterText += getString(R.string.projectName);
                }
                if (!TextUtils.isEmpty(filter.getClientUids())) {
                    filterText = new StringBuilder().append(filterText).append(", ")
                            .append(getString(R.string.projectClient))
                            .toString();
                }
                if (!TextUtils.isEmpty(filter.getExpenseNames())) {
                    filterText = new StringBuilder().append(filterText).append(", ")
                            .append(getString(R.string.lbExpense))
                            .toString();
                }
                if (!TextUtils.isEmpty(filter.getTagUids())) {
                    filterText = new StringBuilder().append(filterText).append(", ")
                            .append(getString(R.string.lbTag))
                            .toString();
                }
                // A status label is added whenever the filter is not set to all statuses.
                if (!filter.isAll()) {
                    filterText = new StringBuilder().append(filterText).append(", ")
                            .append(getString(R.string.lbStatus))
                            .toString();
                }

                if (!TextUtils.isEmpty(filterText)) {
                    // Only the leading comma is removed; the space after it stays in the text.
                    if (filterText.charAt(0) == ',') {
                        filterText = filterText.substring(1);
                    }
                    // With any filter active the icon shows, and taps on the filter row go to a
                    // FilterClickListener for this fragment.
                    filterIcon.setVisibility(View.VISIBLE);
                    LinearLayout layout = rootView.findViewById(R.id.layoutFilter);
                    layout.setOnClickListener(new FilterClickListener(DailyWorkingHourFragment.this));
                } else {
                    filterText = getString(R.string.none);
                    filterIcon.setVisibility(View.GONE);
                }
                // The text reads as the filter menu title, a colon, then either the active labels
                // or the none string.
                filterView.setText(getString(R.string.menuFilter) + ": " + filterText);

                timeChart.f();
                // With no reports, no data set or average line is built and the chart is only
                // redrawn.
                if (!reportsByDay.isEmpty()) {

                    ArrayList<BarEntry> yValues = new ArrayList<>();
                    // i is the x position of the next bar; j counts the days that have a report
                    // and becomes the divisor of the average.
                    int i = 0, j = 0;
                    // Bars follow the same rotation as dayNames, so x index 0 is the first day of
                    // the week; day keys outside 0 to 6 are never read. Example: with firstDayOfWeek
                    // 3, day 2 is at x 0 and day 0 at x 5.
                    for (int k = firstDayOfWeek - 1; k < 7; k++) {
                        Report report = reportsByDay.get(k);
                        if (report == null) {
                            // Days without a report still get a zero bar, so each of the seven x
                            // slots lines up with dayNames.
                            yValues.add(new BarEntry(i, 0));
                        } else {
                            yValues.add(new BarEntry(i, (float) report.getHour()));
                            j++;
                        }
                        i++;
                    }
                    for (int k = 0; k < firstDayOfWeek - 1; k++) {
                        Report report = reportsByDay.get(k);
                        if (report == null) {
                            yValues.add(new BarEntry(i, 0));
                        } else {
                            yValues.add(new BarEntry(i, (float) report.getHour()));
                            j++;
                        }
                        i++;
                    }
                    d.d.b.a.d.d_2 set = new d.d.b.a.d.b_2(yValues, "");
                    set.R0(resources.getColor(R.color.theme_primary_dark));
                    set.j_2 = false;
                    ArrayList dataSets = new ArrayList();
                    dataSets.add(set);
                    timeChart.setData(new d.d.b.a.d.a_2(dataSets));

                    // This averages over the days that have a report, not over seven. For example,
                    // 6 hours on one day and 2 on another give j = 2 and an average of 4.
                    float average = (float) totalHour / j;
                    d.d.b.a.c.g_2 llAverage = new d.d.b.a.c.g_2(
                            average, String.format(getString(R.string.average), DateUtil.formatValue((int) average, hourFormat)));
                    llAverage.b(2f);
                    llAverage.a(10f);
                    llAverage.h = resources.getColor(R.color.theme_accent);
                    llAverage.e = resources.getColor(R.color.theme_accent);
                    timeChart.getAxisLeft().u.clear();
                    timeChart.getAxisLeft().b(llAverage);
                }
                timeChart.invalidate();


                amountChart.f();
                // Same steps as the hour chart, using amounts, the primary colour and the shared
                // number formatter for the average label.
                if (!reportsByDay.isEmpty()) {

                    ArrayList<BarEntry> yValues = new ArrayList<>();
                    int i = 0, j = 0;
                    for (int k = firstDayOfWeek - 1; k < 7; k++) {
                        Report report = reportsByDay.get(k);
                        if (report == null) {
                            yValues.add(new BarEntry(i, 0));
                        } else {
                            yValues.add(new BarEntry(i, (float) report.getAmount()));
                            j++;
                        }
                        i++;
                    }
                    for (int k = 0; k < firstDayOfWeek - 1; k++) {
                        Report report = reportsByDay.get(k);
                        if (report == null) {
                            yValues.add(new BarEntry(i, 0));
                        } else {
                            yValues.add(new BarEntry(i, (float) report.getAmount()));
                            j++;
                        }
                        i++;
                    }
                    d.d.b.a.d.d_2 set = new d.d.b.a.d.b_2(yValues, "");
                    set.R0(resources.getColor(R.color.theme_primary));
                    set.j_2 = false;
                    ArrayList dataSets = new ArrayList();
                    dataSets.add(set);
                    amountChart.setData(new d.d.b.a.d.a_2(dataSets));

                    // Same rule for amounts: 30 and 10 on two days give an average of 20. The
                    // label formats this value without cutting it to an int.
                    float average = (float) totalAmount / j;
                    d.d.b.a.c.g_2 llAverage = new d.d.b.a.c.g_2(
                            average, String.format(getString(R.string.average), formatter.format(average)));
                    llAverage.b(2f);
                    llAverage.a(10f);
                    llAverage.h = resources.getColor(R.color.theme_accent);
                    llAverage.e = resources.getColor(R.color.theme_accent);
                    amountChart.getAxisLeft().u.clear();
                    amountChart.getAxisLeft().b(llAverage);
                }
                amountChart.invalidate();
            }
        }, statisticActivity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
