/*
 * Shows working-time statistics for a date range: total hours and amount, a period label, a
 * summary of the active filter, a bar chart by month or by weekday, and pie charts with legend
 * lists for projects, clients and statuses. onActivityCreated styles the charts and calls
 * loadData. loadData works out the range and filter, then hands an anonymous HolidayLoadable to a
 * HolidayLoadTask. Its loadData fills the four report lists, and its onLoadFinished must then read
 * them to fill every view. The shared totalHour and totalAmount are set in onLoadFinished before
 * any chart or legend uses them. reportCount is set by the bar builders and read by setBarData.
 * The activity's showAmount flag switches every chart and legend between amount and hours.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.task.ReportLoader;
import app.holiday.HolidayLoadTask;
import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;
import app.prefs.ChartMarkerView;
import app.prefs.ChartValueFormatter;
import app.prefs.ResourceValueFormatter;
import app.util.DateUtil;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.StatisticWorkingHourActivity;
import com.dormevo.timesheet.bean.Filter;
import com.dormevo.timesheet.bean.Report;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses resources, dbHelper, formatter, hourFormat, dateFormat, shortDateFormat, firstDayOfWeek and
 * settings, which this class does not declare and takes from SettingsFragment.
 */
public class WorkingHourFragment extends SettingsFragment {

    public TextView hourText;
    public TextView amountText;
    public TextView periodText;
    public TextView filterText;
    public ImageView filterIcon;
    public BarChart dayChart;
    public BarChart monthChart;
    public CardView cardDay;
    public CardView cardMonth;
    public PieChart clientChart;
    public PieChart projectChart;
    public PieChart statusChart;
    public RecyclerView projectList;
    public RecyclerView clientList;
    public RecyclerView statusList;
    /**
     * Sums of the period rows only, computed in onLoadFinished; they divide every pie slice and
     * legend percentage and feed the bar chart's average line, so they must be set before those
     * are built.
     */
    public double totalHour;
    public double totalAmount;
    /**
     * Range strings from DateUtil.getDateRange (index 0 and 1), used both for the SQL filter and
     * for the period label.
     */
    public String startDate;
    public String endDate;
    /**
     * Month or weekday rows for the bar chart; setBarData decides whether to draw anything by
     * testing only this list.
     */
    public List<Report> reports;
    /**
     * Ordered by orderByQuery, so the largest slice and the first legend row hold the most hours
     * or amount.
     */
    public List<Report> projectReports;
    public List<Report> clientReports;
    public List<Report> statusReports;
    public Filter filter;
    /**
     * Number of bar slots that matched a row, reset by setMonthData or setDayData and used as the
     * divisor for the average line. With rows for only March and May, 12 bars are drawn but
     * reportCount is 2.
     */
    public int reportCount;
    /**
     * Created once in onCreate; its reportsById map is replaced on every load.
     */
    public ReportLoader presenter;
    public StatisticWorkingHourActivity workingHourActivity;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a StatisticWorkingHourActivity or this cast throws; the
        // presenter and every later read of defaultPeriod or showAmount depend on it.
        workingHourActivity = (StatisticWorkingHourActivity) getActivity();
        presenter = new ReportLoader(workingHourActivity);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view for the framework to attach.
        rootView = inflater.inflate(
                R.layout.fragment_statistic_working_hour, container, false);
        hourText = rootView.findViewById(R.id.tvHour);
        amountText = rootView.findViewById(R.id.tvAmount);
        periodText = rootView.findViewById(R.id.tvPeriod);
        filterText = rootView.findViewById(R.id.tvFilter);
        filterIcon = rootView.findViewById(R.id.ivFilter);
        dayChart = rootView.findViewById(R.id.chartDay);
        monthChart = rootView.findViewById(R.id.chartMonth);
        cardDay = rootView.findViewById(R.id.cardViewDay);
        cardMonth = rootView.findViewById(R.id.cardViewMonth);
        clientChart = rootView.findViewById(R.id.chartClient);
        projectChart = rootView.findViewById(R.id.chartProject);
        statusChart = rootView.findViewById(R.id.chartStatus);
        projectList = rootView.findViewById(R.id.rvProject);
        clientList = rootView.findViewById(R.id.rvClient);
        statusList = rootView.findViewById(R.id.rvStatus);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Month labels are used in order, so entry 0 sits under the bar built for month "01" in
        // setMonthData.
        String[] monthLabels = resources.getStringArray(R.array.shortMonthName);
        String[] dayNamesOfWeek = resources.getStringArray(R.array.shortDayName);
        // rotate the day names so the week begins on the configured start day
        String[] weekdayLabels = new String[7];
        // Assumes firstDayOfWeek is between 1 and 7 and the day array has seven entries; with 1
        // the first loop copies all seven and the second copies none.
        int index = 0;
        // With firstDayOfWeek 3, the labels are entries 2 to 6 followed by entries 0 and 1. setDayData
        // walks the days in the same two passes, so change both together or bars will sit under
        // the wrong names.
        for (int i = firstDayOfWeek - 1; i < dayNamesOfWeek.length; i++) {
            weekdayLabels[index++] = dayNamesOfWeek[i];
        }
        for (int i = 0; i < firstDayOfWeek - 1; i++) {
            weekdayLabels[index++] = dayNamesOfWeek[i];
        }
        // Axes, formatters and no-data text are set before loadData so they are in place when data
        // arrives.
        setupBarChart(monthChart, monthLabels);
        setupBarChart(dayChart, weekdayLabels);
        setupPieChart(projectChart);
        setupPieChart(clientChart);
        setupPieChart(statusChart);
        loadData();
    }

    public void loadData() {
        // Custom start and end dates from the activity are passed along with the period type and
        // offset; element 0 is the start and element 1 the end.
        String[] range = DateUtil.getDateRange(dbHelper, workingHourActivity.defaultPeriod, workingHourActivity.dateOffset,
                workingHourActivity.startDate, workingHourActivity.endDate);
        startDate = range[0];
        endDate = range[1];
        filter = dbHelper.getFilter();
        // One condition string is shared by all four queries, so every chart and list covers the
        // same range and filter.
        String filterCondition = AppUtils.getFilterCondition(filter, startDate, endDate, false);
        // The pie lists are sorted by the measure being shown; the period rows get an empty order
        // clause.
        String orderByQuery = workingHourActivity.showAmount
                ? "ORDER BY totalAmount desc" : "ORDER BY totalHour desc";

        // Fields assigned in loadData are what onLoadFinished reads, so onLoadFinished must run
        // only after loadData.
        HolidayLoadable holidayLoadable = new HolidayLoadable() {
            @Override
            public void loadData() {
                ReportLoader loader = presenter;
                // The summary task only takes dates, so the filtered and ordered lists are read
                // from the report DAO directly: months for period type 1, weekdays otherwise.
                loader.reportsById = new HashMap<>();
                // Month rows are later looked up by getDate against "01" to "12", and weekday rows
                // by getDay against 0 to 6, so these queries must return keys in those forms.
                loader.reportsById.put(0, 1 == workingHourActivity.defaultPeriod
                        ? loader.reportDao.getMonthReport(filterCondition, "")
                        : loader.reportDao.getWeekdayReport(filterCondition, ""));
                loader.reportsById.put(1, loader.reportDao.getProjectHours(filterCondition, orderByQuery));
                loader.reportsById.put(2, loader.reportDao.getClientHours(filterCondition, orderByQuery));
                loader.reportsById.put(3, loader.reportDao.getStatusHours(filterCondition, orderByQuery));
                // Keys 0 to 3 stand for period, project, client and status; the same map stays on
                // the presenter after the load.
                Map<Integer, List<Report>> reportMap = loader.reportsById;
                projectReports = reportMap.get(1);
                clientReports = reportMap.get(2);
                statusReports = reportMap.get(3);
                reports = reportMap.get(0);
            }

            @Override
            public void onLoadFinished() {
                // Reset first because the fields outlive a load. With period rows of 3 and 5
                // hours, totalHour is 8, and a project with 2 hours shows as 25 percent.
                totalHour = 0;
                totalAmount = 0;
                for (Report r : reports) {
                    totalHour += r.getHour();
                    totalAmount += r.getAmount();
                }

                // The cast drops the fraction, so 7.9 is passed as 7.
                hourText.setText(AppUtils.formatHour(resources, (int) totalHour, hourFormat));
                amountText.setText(formatter.format(totalAmount));
                periodText.setText(DateUtil.formatPeriod(workingHourActivity.defaultPeriod, startDate, endDate,
                        dateFormat, shortDateFormat, dbHelper.getFirstDayOfWeek(), getString(R.string.week)));
                // Each active part after the first is prefixed with ", "; when no project filter
                // is set the text starts with a comma, which the else branch below removes.
                String filterName = "";
                if (!TextUtils.isEmpty(filter.getProjectUids())) {
                    filterName += getString(R.string.projectName);
                }
                if (!TextUtils.isEmpty(filter.getClientUids())) {
                    filterName = filterName + ", " + getString(R.string.projectClient);
                }
                if (!TextUtils.isEmpty(filter.getExpenseNames())) {
                    filterName = filterName + ", " + getString(R.string.lbExpense);
                }
                if (!TextUtils.isEmpty(filter.getTagUids())) {
                    filterName = filterName + ", " + getString(R.string.lbTag);
                }

                // A status filter counts as active whenever the filter is not set to all statuses.
                if (!filter.isAll()) {
                    filterName = filterName + ", " + getString(R.string.lbStatus);
                }
                // With no active filter the icon is hidden and the row's listener is removed, so
                // tapping it does nothing.
                if (TextUtils.isEmpty(filterName)) {
                    filterName = getString(R.string.none);
                    filterIcon.setVisibility(View.GONE);
                    LinearLayout layout = rootView.findViewById(R.id.layoutFilter);
                    layout.setOnClickListener(null);
                    layout.setClickable(false);
                } else {
                    if (filterName.charAt(0) == ',') {
                        filterName = filterName.substring(1);
                    }
                    filterIcon.setVisibility(View.VISIBLE);
                    LinearLayout layout = rootView.findViewById(R.id.layoutFilter);
                    // The listener is only attached when at least one filter part is active.
                    layout.setOnClickListener(new ActionClickListener(WorkingHourFragment.this));
                }
                filterText.setText(getString(R.string.menuFilter) + ": " + filterName);

                // period type 1 is charted by month, the others by day of week
                if (1 == workingHourActivity.defaultPeriod) {
                    cardDay.setVisibility(View.GONE);
                    cardMonth.setVisibility(View.VISIBLE);
                    // The bar builders set reportCount, which setBarData reads, and they rely on
                    // the totals computed above.
                    setMonthData(reports, monthChart);
                } else {
                    cardDay.setVisibility(View.VISIBLE);
                    cardMonth.setVisibility(View.GONE);
                    setDayData(reports, dayChart);
                }

                // These run after the totals because each slice and legend percentage divides by
                // totalHour or totalAmount.
                setProjectData(projectReports, projectChart);
                setClientData(clientReports, clientChart);
                setStatusData(statusReports, statusChart);
            }
        };
        // Each call starts a new task, and the shared fields are overwritten when its
        // onLoadFinished runs.
        new HolidayLoadTask(holidayLoadable, workingHourActivity, false)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Looks up each of the twelve two-digit month keys in a map of rows keyed by getDate. A
     * missing month gets a zero bar, and each found month adds one to reportCount. If two rows
     * share a key, the later one wins.
     */
    private void setMonthData(List<Report> reportList, BarChart chart) {
        reportCount = 0;
        Map<String, Report> reportMap = new HashMap<>();
        for (Report result : reportList) {
            reportMap.put(result.getDate(), result);
        }

        List<BarEntry> yVals = new ArrayList<>();
        // Bar i uses key values[i], so x position 0 is "01" and lines up with monthLabels entry 0.
        String[] values = new String[]{"01", "02", "03", "04", "05", "06",
                "07", "08", "09", "10", "11", "12"};
        for (int i = 0; i < values.length; i++) {
            Report result = reportMap.get(values[i]);
            if (result == null) {
                yVals.add(new BarEntry(i, 0));
            } else {
                // The bar height is the amount or the hours, as a float, depending on showAmount.
                if (workingHourActivity.showAmount) {
                    yVals.add(new BarEntry(i, (float) result.getAmount()));
                } else {
                    yVals.add(new BarEntry(i, (float) result.getHour()));
                }
                reportCount++;
            }
        }
        setBarData(chart, yVals);
    }

    /**
     * Builds seven bars in week order, starting at firstDayOfWeek, from rows keyed by day number.
     */
    private void setDayData(List<Report> reportList, BarChart chart) {
        reportCount = 0;
        List<BarEntry> yVals = new ArrayList<>();
        // Rows are keyed by getDay; only days 0 to 6 are looked up, so a row with any other day
        // number is never drawn.
        Map<Integer, Report> reportMap = new HashMap<>();
        int index = 0;
        for (Report result : reportList) {
            reportMap.put(result.getDay(), result);
        }
        // The first pass runs from the start day to day 6, and the second wraps round from day 0.
        // With firstDayOfWeek 2, days 1 to 6 become x 0 to 5 and day 0 becomes x 6, matching the
        // rotated labels.
        for (int i = firstDayOfWeek - 1; i < 7; i++) {
            Report result = reportMap.get(i);
            if (result == null) {
                yVals.add(new BarEntry(index++, 0));
            } else {
                if (workingHourActivity.showAmount) {
                    yVals.add(new BarEntry(index++, (float) result.getAmount()));
                } else {
                    yVals.add(new BarEntry(index++, (float) result.getHour()));
                }
                reportCount++;
            }
        }
        // A missing day still adds a zero bar, so there are always seven bars and index ends at 7.
        for (int i = 0; i < firstDayOfWeek - 1; i++) {
            Report result = reportMap.get(i);
            if (result == null) {
                yVals.add(new BarEntry(index++, 0));
            } else {
                if (workingHourActivity.showAmount) {
                    yVals.add(new BarEntry(index++, (float) result.getAmount()));
                } else {
                    yVals.add(new BarEntry(index++, (float) result.getHour()));
                }
                reportCount++;
            }
        }
        setBarData(chart, yVals);
    }

    /**
     * Shared styling for the month and weekday charts. IndexAxisValueFormatter writes labels[x]
     * under bar x, so labels must follow the same order as the x positions the data builders
     * assign.
     */
    public final void setupBarChart(BarChart chart, String[] labels) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.r = false;
        xAxis.h(1f);
        xAxis.i(labels.length);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));

        // Only the left axis is shown; setBarData later gives it its value formatter and the
        // average line.
        chart.getAxisRight().setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.g(0f);
        leftAxis.G = 16f;

        //hide chart label.
        chart.setDescription(null);
        //hide legend
        chart.getLegend().setEnabled(false);

        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setNoDataText(getString(R.string.empty));
        // The info paint draws the no-data text set just above.
        Paint p = chart.getPaint(Chart.PAINT_INFO);
        p.setTextSize(38f);
        p.setColor(resources.getColor(R.color.primary_text));
    }

    /**
     * Reads the shared reports, totals and reportCount, so it must run after onLoadFinished has
     * set them and a bar builder has set reportCount. If reports is empty, no data is set and the
     * chart is only redrawn.
     */
    public final void setBarData(BarChart chart, List<BarEntry> values) {
        chart.f();
        if (!reports.isEmpty()) {
            BarDataSet dataSet = new BarDataSet(values, "");
            dataSet.R0(resources.getColor(R.color.theme_primary));
            dataSet.j_2 = false;
            dataSet.t = resources.getColor(R.color.theme_primary_dark);
            // A single data set in the theme's primary colour holds all bars.
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            BarData data = new BarData(dataSets);
            chart.setData(data);

            float average;
            String averageDisplay;
            d.d.b.a.e.f_2 formatter2;
            MarkerView mv;
            // In amount mode the axis shows whole numbers while the marker uses the configured
            // decimal places. In hour mode the axis and marker share one ResourceValueFormatter.
            if (workingHourActivity.showAmount) {
                formatter2 = new ChartValueFormatter(workingHourActivity, 0);
                mv = new ChartMarkerView(workingHourActivity,
                        new ChartValueFormatter(workingHourActivity, settings.getDecimalPlace()));
                // Average over slots that had rows, not over all bars. With totalAmount 600 and
                // rows in 4 months, the line is drawn at 150.
                average = (float) totalAmount / reportCount;
                averageDisplay = formatter.format(average);
            } else {
                formatter2 = new ResourceValueFormatter(resources, hourFormat);
                mv = new ChartMarkerView(workingHourActivity, formatter2);
                // With totalHour 40 over 4 weekdays the line sits at 10; the value is cast to int
                // before formatDuration, so 10.5 is shown as 10.
                average = (float) totalHour / reportCount;
                averageDisplay = String.format(getString(R.string.average),
                        DateUtil.formatDuration((int) average, hourFormat));
            }
            chart.getAxisLeft().setValueFormatter(formatter2);
            mv.setChartView(chart);
            chart.setMarker(mv);

            // Average line
            LimitLine avg = new LimitLine(average, averageDisplay);
            avg.b(2f);
            avg.a(10f);
            avg.h = resources.getColor(R.color.theme_accent);
            avg.e = resources.getColor(R.color.theme_accent);
            chart.getAxisLeft().u.clear();
            chart.getAxisLeft().b(avg);
        }
        // Redrawn in both branches so an empty result replaces the previous bars.
        chart.invalidate();
    }

    /**
     * Builds one slice per client, sized as a percentage of the period total. A zero colour falls
     * back to the primary text colour. The legend list is rebuilt even when the list is empty.
     */
    private void setClientData(List<Report> reportList, PieChart chart) {
        chart.f();
        if (!reportList.isEmpty()) {
            // draw pie chart.
            List<PieEntry> yVals = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            for (Report result : reportList) {
                if (workingHourActivity.showAmount) {
                    // Because setupPieChart turns on percent values, the chart displays each
                    // slice's share of the sum of the slices rather than this raw percentage.
                    yVals.add(new PieEntry((float) (result.getAmount() * 100 / totalAmount),
                            result.getName()));
                } else {
                    yVals.add(new PieEntry((float) (result.getHour() * 100 / totalHour),
                            result.getName()));
                }
                if (result.getColor() == 0) {
                    colors.add(resources.getColor(R.color.primary_text));
                } else {
                    colors.add(result.getColor());
                }
            }

            PieDataSet dataSet = new PieDataSet(yVals, "");
            dataSet.k = false;
            dataSet.v = PieDataSet.ValuePosition.OUTSIDE_SLICE;
            dataSet.w = PieDataSet.ValuePosition.OUTSIDE_SLICE;
            dataSet.z = 80f;
            dataSet.A = 0.4f;
            dataSet.B = 0.8f;
            dataSet.w = PieDataSet.ValuePosition.OUTSIDE_SLICE;
            dataSet.W0(2f);
            dataSet.V0(4f);
            dataSet.a = colors;
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter(statusChart));
            data.setValueTextSize(11f);
            chart.setData(data);
        }
        chart.invalidate();
        // A new layout manager and adapter are made on every load; the adapter keeps a reference
        // to reportList.
        clientList.setLayoutManager(new LinearLayoutManager(workingHourActivity));
        clientList.setAdapter(new ClientLegendAdapter(reportList));
    }

    /**
     * Same slice and colour rules as setClientData, applied to project rows, with
     * ProjectLegendAdapter for the list.
     */
    private void setProjectData(List<Report> reportList, PieChart chart) {
        chart.f();
        if (!reportList.isEmpty()) {
            // draw pie chart.
            List<PieEntry> yVals = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            for (Report result : reportList) {
                if (workingHourActivity.showAmount) {
                    yVals.add(new PieEntry((float) (result.getAmount() * 100 / totalAmount),
                            result.getName()));
                } else {
                    yVals.add(new PieEntry((float) (result.getHour() * 100 / totalHour),
                            result.getName()));
                }
                // A zero colour means the row has none, so it falls back to the primary text
                // colour, as the legend adapter does.
                if (result.getColor() == 0) {
                    colors.add(resources.getColor(R.color.primary_text));
                } else {
                    colors.add(result.getColor());
                }
            }
            PieDataSet dataSet = new PieDataSet(yVals, "");
            dataSet.k = false;
            dataSet.z = 80f;
            dataSet.A = 0.4f;
            dataSet.B = 0.8f;
            dataSet.v = PieDataSet.ValuePosition.OUTSIDE_SLICE;
            dataSet.w = PieDataSet.ValuePosition.OUTSIDE_SLICE;
            dataSet.W0(2f);
            dataSet.V0(4f);
            dataSet.a = colors;
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter(statusChart));
            data.setValueTextSize(11f);
            dataSet.a = colors;
            chart.setData(new PieData(dataSet));
        }
        chart.invalidate();
        // The legend rows use the same order as the slices, largest first.
        projectList.setLayoutManager(new LinearLayoutManager(workingHourActivity));
        projectList.setAdapter(new ProjectLegendAdapter(reportList));
    }

    /**
     * Each row's name holds a status code parsed by AppUtils.toInt. Codes 0 to 3 map to open,
     * follow-up, invoiced and paid with their own colours; any other code gets an empty label and
     * the primary text colour. StatusLegendAdapter repeats this mapping, so change both together.
     */
    private void setStatusData(List<Report> reportList, PieChart chart) {
        chart.f();
        if (!reportList.isEmpty()) {
            // draw pie chart.
            List<PieEntry> yVals = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            for (Report result : reportList) {
                String statusName = "";
                int color = resources.getColor(R.color.primary_text);
                int status = AppUtils.toInt(result.getName());
                if (status == 0) {
                    statusName = getString(R.string.statusOpen);
                    color = resources.getColor(R.color.timesheetStatusOpen);
                } else if (status == 1) {
                    statusName = getString(R.string.statusFollowUp);
                    color = resources.getColor(R.color.timesheetStatusFollowup);
                } else if (status == 2) {
                    statusName = getString(R.string.statusInvoiced);
                    color = resources.getColor(R.color.timesheetStatusInvoiced);
                } else if (status == 3) {
                    statusName = getString(R.string.paid);
                    color = resources.getColor(R.color.timesheetStatusPaid);
                }
                // Slices are sized by the same share of the period total as the other pies, and
                // are labelled with the status name instead of the raw code.
                if (workingHourActivity.showAmount) {
                    yVals.add(new PieEntry((float) (result.getAmount() * 100 / totalAmount),
                            statusName));
                } else {
                    yVals.add(new PieEntry((float) (result.getHour() * 100 / totalHour),
                            statusName));
                }
                colors.add(color);
            }

            PieDataSet dataSet = new PieDataSet(yVals, "");
            dataSet.k = false;
            dataSet.v = PieDataSet.ValuePosition.OUTSIDE_SLICE;
            dataSet.w = PieDataSet.ValuePosition.OUTSIDE_SLICE;
            dataSet.z = 80f;
            dataSet.A = 0.4f;
            dataSet.B = 0.8f;
            dataSet.W0(2f);
            dataSet.V0(4f);
            dataSet.a = colors;
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter(statusChart));
            data.setValueTextSize(11f);
            chart.setData(data);
        }
        chart.invalidate();
        // The status legend's adapter maps the codes again for each row it binds.
        statusList.setLayoutManager(new LinearLayoutManager(workingHourActivity));
        statusList.setAdapter(new StatusLegendAdapter(reportList));

    }

    /**
     * Shared styling for all three pies: a donut with a white hole at 42 percent of the radius and
     * a translucent ring out to 54 percent. Touch rotation is off while tap highlighting stays on.
     * Entry labels, centre text and legend are hidden because the RecyclerView lists act as
     * legends.
     */
    public final void setupPieChart(PieChart chart) {
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraLeftOffset(5f);
        chart.setExtraTopOffset(10f);
        chart.setExtraRightOffset(5f);
        chart.setExtraBottomOffset(5f);
        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(42f);
        chart.setTransparentCircleRadius(54f);

        chart.setRotationAngle(0);
        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);

        chart.setDrawEntryLabels(false);

        chart.setDrawCenterText(false);
        // hide chart label.
        chart.setDescription(null);
        // hide legend
        chart.getLegend().setEnabled(false);
        chart.setNoDataText(getString(R.string.empty));
        Paint p = chart.k;
        p.setTextSize(38f);
        p.setColor(resources.getColor(R.color.primary_text));
    }

    /**
     * One row layout, statistic_legend_item, with name, value and percent views, used by all three
     * legend adapters.
     */
    public static class LegendViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView valueView;
        public final TextView percentView;

        public LegendViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            valueView = itemView.findViewById(R.id.tvValue);
            percentView = itemView.findViewById(R.id.tvPercent);
        }
    }

    /**
     * An inner class because binding reads the fragment's showAmount, totals, resources and
     * formatters at the moment each row is bound.
     */
    public class ClientLegendAdapter extends RecyclerView.Adapter {

        public final List<Report> reports;

        public ClientLegendAdapter(List<Report> reports) {
            this.reports = reports;
        }

        @Override
        public int getItemCount() {
            return reports.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a LegendViewHolder.
            LegendViewHolder myHolder = (LegendViewHolder) holder;
            Report result = reports.get(position);
            int color = resources.getColor(R.color.primary_text);
            if (result.getColor() != 0) {
                color = result.getColor();
            }
            myHolder.nameView.setText(result.getName());
            myHolder.nameView.setTextColor(color);
            if (workingHourActivity.showAmount) {
                myHolder.valueView.setText(formatter.format(result.getAmount()));
                // The percentage is the row's share of the period total, formatted with one
                // decimal place, so 150 of 600 gives 25 percent.
                myHolder.percentView.setText(
                        AppUtils.formatNumber(result.getAmount() * 100 / totalAmount, 1) + "%");
            } else {
                // Hours are cast to int before formatting, as in the header total.
                myHolder.valueView.setText(AppUtils.formatHour(resources, (int) result.getHour(), hourFormat));
                myHolder.percentView.setText(
                        AppUtils.formatNumber(result.getHour() * 100 / totalHour, 1) + "%");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.statistic_legend_item, parent, false);
            return new LegendViewHolder(view);
        }
    }

    /**
     * Binds project rows with the same colour fallback and percentage rules as the client legend.
     */
    public class ProjectLegendAdapter extends RecyclerView.Adapter {

        public final List<Report> reports;

        public ProjectLegendAdapter(List<Report> reports) {
            this.reports = reports;
        }

        @Override
        public int getItemCount() {
            return reports.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LegendViewHolder myHolder = (LegendViewHolder) holder;
            Report result = reports.get(position);
            int color = resources.getColor(R.color.primary_text);
            if (result.getColor() != 0) {
                color = result.getColor();
            }
            myHolder.nameView.setText(result.getName());
            myHolder.nameView.setTextColor(color);
            if (workingHourActivity.showAmount) {
                myHolder.valueView.setText(formatter.format(result.getAmount()));
                // The share is of totalAmount or totalHour, matching the slice in setProjectData.
                myHolder.percentView.setText(
                        AppUtils.formatNumber(result.getAmount() * 100 / totalAmount, 1) + "%");
            } else {
                myHolder.valueView.setText(AppUtils.formatHour(resources, (int) result.getHour(), hourFormat));
                myHolder.percentView.setText(
                        AppUtils.formatNumber(result.getHour() * 100 / totalHour, 1) + "%");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.statistic_legend_item, parent, false);
            return new LegendViewHolder(view);
        }
    }

    /**
     * Binds status rows by turning the code in each name into a label and colour, in step with
     * setStatusData.
     */
    public class StatusLegendAdapter extends RecyclerView.Adapter {

        public final List<Report> reports;

        public StatusLegendAdapter(List<Report> reports) {
            this.reports = reports;
        }

        @Override
        public int getItemCount() {
            return reports.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LegendViewHolder myHolder = (LegendViewHolder) holder;
            Report result = reports.get(position);
            String statusName = "";
            int color = resources.getColor(R.color.primary_text);
            // An unknown code leaves the name empty and the colour at the primary text default.
            int status = AppUtils.toInt(result.getName());
            if (status == 0) {
                statusName = getString(R.string.statusOpen);
                color = resources.getColor(R.color.timesheetStatusOpen);
            } else if (status == 1) {
                statusName = getString(R.string.statusFollowUp);
                color = resources.getColor(R.color.timesheetStatusFollowup);
            } else if (status == 2) {
                statusName = getString(R.string.statusInvoiced);
                color = resources.getColor(R.color.timesheetStatusInvoiced);
            } else if (status == 3) {
                statusName = getString(R.string.paid);
                color = resources.getColor(R.color.timesheetStatusPaid);
            }
            myHolder.nameView.setText(statusName);
            myHolder.nameView.setTextColor(color);
            if (workingHourActivity.showAmount) {
                myHolder.valueView.setText(formatter.format(result.getAmount()));
                // Value and percentage follow the same showAmount switch and totals as the other
                // legends.
                myHolder.percentView.setText(
                        AppUtils.formatNumber(result.getAmount() * 100 / totalAmount, 1) + "%");
            } else {
                myHolder.valueView.setText(AppUtils.formatHour(resources, (int) result.getHour(), hourFormat));
                myHolder.percentView.setText(
                        AppUtils.formatNumber(result.getHour() * 100 / totalHour, 1) + "%");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.statistic_legend_item, parent, false);
            return new LegendViewHolder(view);
        }
    }
}
