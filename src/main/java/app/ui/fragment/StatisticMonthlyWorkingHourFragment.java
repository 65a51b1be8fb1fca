/*
 * Shows monthly working hours and amounts for a period as two twelve-bar charts, with totals, the
 * period label and a summary of the active filter. onCreate takes the host activity and a
 * ReportLoader, onCreateView binds the views, and onActivityCreated styles both charts before the
 * first loadData. loadData derives the period from activity.monthOffset, builds a report query
 * from the saved filter and runs it through a HolidayLoadTask; onLoadFinished then publishes the
 * reports into the fields and redraws texts and charts. loadGeneration lets only the newest load
 * publish.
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
import com.dormevo.timesheet.StatisticMonthlyWorkingHourActivity;
import com.dormevo.timesheet.bean.Filter;
import com.dormevo.timesheet.bean.Report;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import app.db.task.ReportLoader;
import app.holiday.HolidayLoadTask;
import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;
import app.prefs.ChartMarkerView;
import app.prefs.ChartValueFormatter;
import app.prefs.ResourceValueFormatter;
import app.util.DateUtil;
import app.util.InputValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticMonthlyWorkingHourFragment extends SettingsFragment {

    public View rootView;
    public TextView hourText;
    public TextView periodText;
    public TextView amountText;
    public TextView filterText;
    public ImageView filterIcon;

    public BarChart hourChart;
    public BarChart amountChart;

    /**
     * Sums over all loaded reports; they feed the header texts and the chart averages.
     */
    public double totalHour = 0.0d;
    public double totalAmount = 0.0d;
    public String[] monthNames;

    public ReportLoader dataLoader;

    public StatisticMonthlyWorkingHourActivity activity;
    public List<Report> reports;
    public String startDate;
    public String endDate;
    /**
     * Keyed by report.getMonth(); the chart loops read only keys 0 to 11, one per bar.
     */
    public Map<Integer, Report> reportsByMonth;
    public Filter filter;
    /** Counts the loads started, so that a load overtaken by a later one shows nothing. */
    public int loadGeneration;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // monthNames must be loaded before styleChart, whose x-axis formatter takes them, and both
        // charts are styled before loadData fills them.
        monthNames = resources.getStringArray(R.array.shortMonthName);
        styleChart(hourChart);
        styleChart(amountChart);
        loadData();
    }

    /**
     * Chooses formatters by comparing the passed chart with hourChart, so it relies on
     * onCreateView having bound both chart fields first; any other chart is styled as the amount
     * chart.
     */
    public final void styleChart(BarChart barChart) {
        d.d.b.a.c.i xAxis = barChart.getXAxis();
        xAxis.E = d.d.b.a.c.i.a_2.BOTTOM;
        xAxis.r = false;
        xAxis.h(1f);
        xAxis.i(12);
        //set month text
        xAxis.j(new d.d.b.a.e.d_2(monthNames));

        //disable right Y axis
        barChart.getAxisRight().a = false;

        // left Y axis
        d.d.b.a.c.j leftAxis = barChart.getAxisLeft();
        leftAxis.g(0f);
        leftAxis.G = 16f;

        d.d.b.a.e.f_2 valueFormatter;
        // Hour labels go through ResourceValueFormatter with hourFormat, and amount labels go
        // through ChartValueFormatter.
        if (barChart == hourChart) {
            valueFormatter = new ResourceValueFormatter(resources, hourFormat);
        } else {
            valueFormatter = new ChartValueFormatter(activity, 0);
        }

        leftAxis.j(valueFormatter);

        //disable description
        barChart.setDescription(null);
        //disable legend
        barChart.getLegend().a = false;

        //set marker
        d.d.b.a.c.h_2 marker;
        // The hour marker reuses the axis formatter, while the amount marker gets a separate
        // ChartValueFormatter built from dbHelper.getDatabase() instead of 0.
        if (barChart == hourChart) {
            marker = new ChartMarkerView(activity, valueFormatter);
        } else {
            marker = new ChartMarkerView(activity, new ChartValueFormatter(activity,
                    dbHelper.getDatabase()));
        }
        marker.setChartView(barChart);
        barChart.setMarker(marker);
    }

    public void loadData() {
        // Each call takes a new number before any work. If loads 1 and 2 are both running,
        // loadGeneration is 2, so load 1's onLoadFinished returns early whenever it ends and
        // cannot overwrite newer data.
        final int generation = ++loadGeneration;

        // period[0] and period[1] bound the query and also drive the period label.
        String[] period = DateUtil.getPeriodRange(dbHelper, 1, activity.monthOffset, null, null);
        startDate = period[0];
        endDate = period[1];
        // The filter is read fresh on every load, so a changed filter shows on the next call;
        // onLoadFinished reads this field for its summary.
        filter = dbHelper.getFilter();
        String query = AppUtils.buildInvoiceFilterQuery(filter, startDate, endDate, false);

        HolidayLoadTask holidayLoadTask = new HolidayLoadTask(new HolidayLoadable() {
            // Results stay in the loadable until onLoadFinished passes the generation check, so
            // the fragment's fields change only for the newest load.
            private List<Report> loadedReports;
            private Map<Integer, Report> loadedByMonth;

            @Override
            public void loadData() {
                loadedReports = dataLoader.reportDao.getReports(query, "");
                loadedByMonth = new HashMap<>();
                // Reports sharing a month leave only the last one in the map, while the list keeps
                // all of them.
                for (Report report : loadedReports) {
                    loadedByMonth.put(report.getMonth(), report);
                }
            }

            @Override
            public void onLoadFinished() {
                if (generation != loadGeneration) {
                    return;
                }
                // The same list is handed to dataLoader.reports as well as to the fragment's own
                // field.
                dataLoader.reports = loadedReports;
                reports = loadedReports;
                reportsByMonth = loadedByMonth;
                // Totals are summed from the list, not the map. Reports that share a month, or
                // whose month falls outside 0..11, still count toward the totals. The hour text
                // casts to int, so 7.9 hours shows as 7. They are reset first, because loadData runs
                // again for every month step.
                totalHour = 0;
                totalAmount = 0;
                for (Report report : reports) {
                    totalHour += report.getHour();
                    totalAmount += report.getAmount();
                }

                //set time
                hourText.setText(AppUtils.formatDurationUnit(resources, (int) totalHour, hourFormat));

                //set amount
                amountText.setText(formatter.format(totalAmount));

                //set period
                periodText.setText(DateUtil.formatMonth(startDate));

                //set filter
                String filterDes = "";
                // Each filter part that is set adds its label, with ", " passed to concatWith as
                // separator, in the order project, client, expense, tag, then status when the
                // filter is not isAll.
                if (!TextUtils.isEmpty(filter.getProjectUids())) {
                    filterDes += getString(R.string.projectName);
                }
                if (!TextUtils.isEmpty(filter.getClientUids())) {
                    filterDes = InputValidator.concatWith(filterDes, ", ").append(getString(R.string.projectClient)).toString();
                }
                if (!TextUtils.isEmpty(filter.getExpenseNames())) {
                    filterDes = InputValidator.concatWith(filterDes, ", ").append(getString(R.string.lbExpense)).toString();
                }
                if (!TextUtils.isEmpty(filter.getTagUids())) {
                    filterDes = InputValidator.concatWith(filterDes, ", ").append(getString(R.string.lbTag)).toString();
                }
                if (!filter.isAll()) {
                    filterDes = InputValidator.concatWith(filterDes, ", ").append(getString(R.string.lbStatus)).toString();
                }
                if (!TextUtils.isEmpty(filterDes)) {
                    if (filterDes.charAt(0) == ',') {
                        filterDes = filterDes.substring(1);
                    }
                    // The filter row gets its ViewClickListener only when some filter part is set.
                    filterIcon.setVisibility(View.VISIBLE);
                    LinearLayout layoutFilter = rootView.findViewById(R.id.layoutFilter);
                    layoutFilter.setOnClickListener(new ViewClickListener(StatisticMonthlyWorkingHourFragment.this));
                } else {
                    filterDes = getString(R.string.none);
                    filterIcon.setVisibility(View.GONE);
                }
                filterText.setText(getString(R.string.menuFilter) + ": " + filterDes);

                // create chart data
                hourChart.f();
                // With no reports the chart is still invalidated but gets no new data set or
                // average line.
                if (!reportsByMonth.isEmpty()) {
                    // time
                    ArrayList<BarEntry> yVals1 = new ArrayList<>();
                    int nonEmptyCount = 0;
                    // Always builds twelve entries, x = 0 to 11; a month without a report gets a
                    // zero bar and is left out of nonEmptyCount.
                    for (int i = 0; i < 12; i++) {
                        Report report = reportsByMonth.get(i);
                        if (report == null) {
                            yVals1.add(new BarEntry(i, 0));
                        } else {
                            yVals1.add(new BarEntry(i, (float) report.getHour()));
                            nonEmptyCount++;
                        }
                    }
                    d.d.b.a.d.d_2 set1;
                    set1 = new d.d.b.a.d.b_2(yVals1, "");
                    set1.R0(resources.getColor(R.color.theme_primary_dark));
                    set1.j_2 = false;
                    ArrayList dataSets = new ArrayList<>();
                    dataSets.add(set1);

                    hourChart.setData(new d.d.b.a.d.a_2(dataSets));

                    // Averages over months that have a report, not over twelve: 30 hours in months
                    // 0 and 2 gives 30 / 2 = 15. The zero guard covers a map whose keys all fall
                    // outside 0 to 11.
                    float averageHour = nonEmptyCount == 0 ? 0f : (float) (totalHour / nonEmptyCount);

                    // The average is cast to int before formatting, so 15.7 hours shows as 15.
                    String avaString = String.format(getString(R.string.average),
                            DateUtil.formatHours((int) averageHour, hourFormat));
                    d.d.b.a.c.g_2 averageLine = new d.d.b.a.c.g_2(averageHour, avaString);
                    averageLine.b(2.0f);
                    averageLine.a(10);
                    averageLine.h = resources.getColor(R.color.theme_accent);
                    averageLine.e = resources.getColor(R.color.theme_accent);

                    hourChart.getAxisLeft().u.clear();
                    hourChart.getAxisLeft().b(averageLine);
                }
                hourChart.invalidate();


                // amount
                amountChart.f();
                // Mirrors the hour chart with getAmount, the theme_primary color and formatter;
                // the amount average label is not truncated to an int.
                if (!reportsByMonth.isEmpty()) {
                    ArrayList<BarEntry> yVals1 = new ArrayList<>();
                    int nonEmptyCount = 0;
                    for (int i = 0; i < 12; i++) {
                        Report report = reportsByMonth.get(i);
                        if (report == null) {
                            yVals1.add(new BarEntry(i, 0));
                        } else {
                            yVals1.add(new BarEntry(i, (float) report.getAmount()));
                            nonEmptyCount++;
                        }
                    }
                    d.d.b.a.d.d_2 set1;
                    set1 = new d.d.b.a.d.b_2(yVals1, "");
                    set1.R0(resources.getColor(R.color.theme_primary));
                    set1.j_2 = false;
                    ArrayList dataSets = new ArrayList<>();
                    dataSets.add(set1);

                    amountChart.setData(new d.d.b.a.d.a_2(dataSets));

                    // For example 300 in month 1 and 100 in month 4 gives an average of 200.
                    float averageAmount = nonEmptyCount == 0 ? 0f : (float) (totalAmount / nonEmptyCount);

                    String avaString = String.format(getString(R.string.average), formatter.format(averageAmount));
                    d.d.b.a.c.g_2 averageLine = new d.d.b.a.c.g_2(averageAmount, avaString);
                    averageLine.b(2.0f);
                    averageLine.a(10);
                    averageLine.h = resources.getColor(R.color.theme_accent);
                    averageLine.e = resources.getColor(R.color.theme_accent);

                    amountChart.getAxisLeft().u.clear();
                    amountChart.getAxisLeft().b(averageLine);
                }
                amountChart.invalidate();
            }
        }, activity, false);
        // The task runs on AsyncTask's thread pool executor, so several loads can overlap; the
        // generation check decides which one publishes.
        holidayLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a StatisticMonthlyWorkingHourActivity, or this cast throws
        // ClassCastException; loadData reads activity.monthOffset and dataLoader set here.
        activity = (StatisticMonthlyWorkingHourActivity) getActivity();
        dataLoader = new ReportLoader(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the text, icon and chart fields that styleChart and onLoadFinished use; rootView
        // is also kept for finding the filter row later.
        rootView = inflater.inflate(R.layout.fragment_statistic_monthly_working_hour,
                container, false);
        hourText = rootView.findViewById(R.id.tvHour);
        amountText = rootView.findViewById(R.id.tvAmount);
        periodText = rootView.findViewById(R.id.tvPeriod);
        filterText = rootView.findViewById(R.id.tvFilter);
        filterIcon = rootView.findViewById(R.id.ivFilter);
        amountChart = rootView.findViewById(R.id.chartAmount);
        hourChart = rootView.findViewById(R.id.chartTime);

        return rootView;
    }
}
