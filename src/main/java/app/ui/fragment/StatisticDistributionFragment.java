/*
 * Shows how the hours of a date range split across projects, clients and timesheet statuses, as
 * three pie charts with a legend list under each, plus total hours, total amount, the period and
 * the active filter. The lifecycle drives it in order: onCreate takes the host activity and builds
 * the ReportLoader, onCreateView binds the views, and onActivityCreated rotates weekday names,
 * styles the charts and calls loadData. loadData resolves the date range and filter and hands a
 * HolidayLoadable to a HolidayLoadTask, whose loadData fills the three report lists and whose
 * onLoadFinished turns them into totals, labels, chart data and legend adapters.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.task.ReportLoader;
import app.holiday.HolidayLoadTask;
import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;
import app.util.DateUtil;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.StatisticDistributionWorkingHourActivity;
import com.dormevo.timesheet.bean.Filter;
import com.dormevo.timesheet.bean.Report;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticDistributionFragment extends SettingsFragment {

    public TextView hourView, amountView, periodView, filterView;
    public PieChart statusChart, projectChart, clientChart;
    /**
     * Sums of hour and amount over projectReports, recomputed in each onLoadFinished; the legend
     * adapters read totalHours when binding rows, so every percentage on screen divides by the
     * project total.
     */
    public double totalHours, totalAmount;
    /**
     * The three report lists come from reportLoader.reportsById under keys 1 (project), 2 (client)
     * and 3 (status), and are read only once onLoadFinished runs.
     */
    public List<Report> projectReports;
    public List<Report> clientReports;
    public List<Report> statusReports;
    public ReportLoader reportLoader;
    /**
     * Bounds of the shown period from DateUtil.getWeekRange, used both in the filter query and in
     * the period label.
     */
    public String startDate, endDate;
    public Filter filter;
    public StatisticDistributionWorkingHourActivity activity;
    /**
     * Short day names reordered to begin at firstDayOfWeek; filled once in onActivityCreated.
     */
    public String[] weekDayNames = new String[7];
    public ImageView filterIcon;
    public RecyclerView projectList, clientList, statusList;

    /**
     * Kept so onLoadFinished can look up the filter row by id after inflation.
     */
    public View rootView;

    /**
     * Runs after onCreate has created reportLoader and onCreateView has bound the charts and
     * lists, which styleChart and loadData both use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get name of week day.
        String content[] = resources.getStringArray(R.array.shortDayName);
        int dayIndex = 0;
        // Rotates the day names so the user's first weekday comes first. firstDayOfWeek is
        // 1-based. For example, 2 gives content[1..6] followed by content[0]. The array must hold
        // seven entries.
        for (int i = firstDayOfWeek - 1; i < content.length; i++) {
            weekDayNames[dayIndex] = content[i];
            dayIndex++;
        }
        // Second pass wraps around, moving the days before firstDayOfWeek to the end; with 1 this
        // loop does nothing and the order stays as in the array.
        for (int i = 0; i < firstDayOfWeek - 1; i++) {
            weekDayNames[dayIndex] = content[i];
            dayIndex++;
        }

        // Charts are styled before any data arrives, so even an empty chart already has its hole,
        // rotation and percent settings.
        styleChart(projectChart);
        styleChart(clientChart);
        styleChart(statusChart);
        loadData();
    }

    /**
     * Gives every pie the same look: percent values, a white centre hole of 42 with a translucent
     * white ring of 54 around it, rotation by touch and highlight on tap, and no entry labels,
     * centre text or description.
     */
    public final void styleChart(PieChart chart) {
        chart.setUsePercentValues(true);
        chart.getDescription().a = false;

        chart.setExtraLeftOffset(5);
        chart.setExtraTopOffset(10);
        chart.setExtraRightOffset(5);
        chart.setExtraBottomOffset(5);

        // A coefficient close to 1 lets a flung chart keep turning longer before it stops.
        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(42f);
        chart.setTransparentCircleRadius(54f);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.setDrawEntryLabels(false);
        chart.setDrawCenterText(false);
        chart.setDescription(null);
        chart.getLegend().a = false;
    }

    /**
     * Each call recomputes the range from the activity's period, offset and dates, rereads the
     * filter and starts a fresh task whose callbacks overwrite the fields above.
     */
    public void loadData() {
        // load data.
        String[] dateRange = DateUtil.getWeekRange(dbHelper, activity.defaultPeriod,
                activity.dateOffset, activity.startDate, activity.endDate);
        startDate = dateRange[0];
        endDate = dateRange[1];
        filter = dbHelper.getFilter();
        // One query string narrows all three report queries, so the three charts cover the same
        // period and filter.
        String periodFilterQuery = AppUtils.buildInvoiceFilterQuery(filter, startDate, endDate,
                false);

        // The anonymous HolidayLoadable captures periodFilterQuery and writes into this fragment's
        // fields; onLoadFinished relies on its loadData having filled the three lists.
        HolidayLoadTask loadTask = new HolidayLoadTask(new HolidayLoadable() {

            @Override
            public void loadData() {
                // A new map per load keeps results from an earlier load out; keys 1, 2 and 3 tie
                // each query to the list read below.
                reportLoader.reportsById = new HashMap<>();
                reportLoader.reportsById.put(1, reportLoader.reportDao.getProjectHours(periodFilterQuery, ""));
                reportLoader.reportsById.put(2, reportLoader.reportDao.getClientHours(periodFilterQuery, ""));
                reportLoader.reportsById.put(3, reportLoader.reportDao.getStatusHours(periodFilterQuery, ""));
                Map<Integer, List<Report>> map = reportLoader.reportsById;
                projectReports = map.get(1);
                clientReports = map.get(2);
                statusReports = map.get(3);
            }

            @Override
            public void onLoadFinished() {

                // Reset first because the fields outlive a load; without it a second load would
                // add to the previous totals.
                totalHours = 0;
                totalAmount = 0;
                for (Report report : projectReports) {
                    totalHours = totalHours + report.getHour();
                    totalAmount = totalAmount + report.getAmount();
                }
                // The int cast drops fractional hours, so 7.9 hours is formatted as 7.
                hourView.setText(AppUtils.formatDurationUnit(resources, (int) totalHours,
                        hourFormat));
                amountView.setText(formatter.format(totalAmount));

                String periodText = DateUtil.formatPeriod(activity.settings,
                        startDate, endDate, firstDayOfWeek, settings.getStartBiweek(),
                        dbHelper.getStartOfWeek(), getString(R.string.week));
                periodView.setText(periodText);

                // Generate filter description.
                String filterDesc = "";

                // Joins the kinds of filter in use with ", ". For example, with only client and
                // tag filters set the text becomes ", " + client label + ", " + tag label, and the
                // leading comma is removed below.
                if (!TextUtils.isEmpty(filter.getProjectUids())) {
                    filterDesc = getString(R.string.projectName);
                }

                if (!TextUtils.isEmpty(filter.getClientUids())) {
                    filterDesc = filterDesc + ", " + getString(R.string.projectClient);
                }

                if (!TextUtils.isEmpty(filter.getExpenseNames())) {
                    filterDesc = filterDesc + ", " + getString(R.string.lbExpense);
                }

                if (!TextUtils.isEmpty(filter.getTagUids())) {
                    filterDesc = filterDesc + ", " + getString(R.string.lbTag);
                }

                // The status label is added whenever filter.isAll() returns false.
                if (!filter.isAll()) {
                    filterDesc = filterDesc + ", " + getString(R.string.lbStatus);
                }

                // A non-empty description shows the filter icon and makes the filter row clickable
                // through RefreshClickListener; with nothing set the row reads the none string and
                // the icon is hidden.
                if (!TextUtils.isEmpty(filterDesc)) {
                    if (filterDesc.charAt(0) == ',') {
                        filterDesc = filterDesc.substring(1);
                    }
                    filterIcon.setVisibility(View.VISIBLE);
                    LinearLayout filterLayout = rootView.findViewById(R.id.layoutFilter);
                    filterLayout.setOnClickListener(new RefreshClickListener(
                            StatisticDistributionFragment.this));
                } else {
                    filterDesc = getString(R.string.none);
                    filterIcon.setVisibility(View.GONE);
                }
                filterView.setText(getString(R.string.menuFilter) + ": " + filterDesc);

                //project chart.
                projectChart.f();
                // With no reports no new data is set and the chart is only redrawn; the legend
                // list below is still attached and shows no rows.
                if (!projectReports.isEmpty()) {
                    ArrayList<PieEntry> yVals1 = new ArrayList<>();
                    ArrayList<Integer> colors = new ArrayList<>();
                    for (Report report : projectReports) {
                        // Slice value is the report's share of totalHours in percent, e.g. 3 of 12
                        // hours gives 25.
                        yVals1.add(new PieEntry((float) (report.getHour() * 100 / totalHours),
                                report.getName()));
                        // A colour of 0 means the report has none, so the primary text colour is
                        // used; the legend adapters apply the same rule, keeping slice and row
                        // colours matched.
                        if (report.getColor() == 0) {
                            colors.add(resources.getColor(R.color.primary_text));
                        } else {
                            colors.add(report.getColor());
                        }
                    }
                    PieDataSet dataSet = new PieDataSet(yVals1, "");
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
                    data.j(new PercentFormatter(statusChart));
                    data.k(11f);
                    dataSet.a = colors;
                    // the chart gets the formatted data object above
                    projectChart.setData(data);
                }
                // Redraws whether or not new data was set.
                projectChart.invalidate();


                // A new adapter per load binds the freshly loaded list.
                projectList.setLayoutManager(new LinearLayoutManager(activity));
                ProjectLegendAdapter adapter = new ProjectLegendAdapter(projectReports);
                projectList.setAdapter(adapter);

                //client chart.
                clientChart.f();
                // Built like the project chart; client shares also divide by totalHours, which is
                // summed over the project reports.
                if (!clientReports.isEmpty()) {
                    ArrayList<PieEntry> yVals1 = new ArrayList<>();
                    ArrayList<Integer> colors = new ArrayList<>();
                    for (Report report : clientReports) {
                        yVals1.add(new PieEntry((float) (report.getHour() * 100 / totalHours),
                                report.getName()));
                        if (report.getColor() == 0) {
                            colors.add(resources.getColor(R.color.primary_text));
                        } else {
                            colors.add(report.getColor());
                        }
                    }
                    PieDataSet dataSet = new PieDataSet(yVals1, "");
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
                    data.j(new PercentFormatter(statusChart));
                    data.k(11f);
                    clientChart.setData(data);
                }
                clientChart.invalidate();

                clientList.setLayoutManager(new LinearLayoutManager(activity));
                ClientLegendAdapter clientAdapter = new ClientLegendAdapter(clientReports);
                clientList.setAdapter(clientAdapter);

                //status chart.
                statusChart.f();
                if (!statusReports.isEmpty()) {
                    ArrayList<PieEntry> yVals1 = new ArrayList<>();
                    ArrayList<Integer> colors = new ArrayList<>();
                    for (Report report : statusReports) {
                        int color = resources.getColor(R.color.primary_text);
                        // Status reports carry the status code in their name: 0 open, 1 follow-up,
                        // 2 invoiced, 3 paid. Any other code gives an empty label in the primary
                        // text colour.
                        int status = AppUtils.parseNonEmptyInt(report.getName());
                        String name;
                        if (status == 0) {
                            name = getString(R.string.statusOpen);
                            color = resources.getColor(R.color.timesheetStatusOpen);
                        } else if (status == 1) {
                            name = getString(R.string.statusFollowUp);
                            color = resources.getColor(R.color.timesheetStatusFollowup);
                        } else if (status == 2) {
                            name = getString(R.string.statusInvoiced);
                            color = resources.getColor(R.color.timesheetStatusInvoiced);
                        } else if (status == 3) {
                            name = getString(R.string.paid);
                            color = resources.getColor(R.color.timesheetStatusPaid);
                        } else {
                            name = "";
                        }
                        yVals1.add(new PieEntry((float) (report.getHour() * 100 / totalHours), name));
                        colors.add(color);
                    }
                    PieDataSet dataSet = new PieDataSet(yVals1, "");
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
                    data.j(new PercentFormatter(statusChart));
                    data.k(11f);
                    statusChart.setData(data);
                }
                statusChart.invalidate();

                statusList.setLayoutManager(new LinearLayoutManager(activity));
                StatusLegendAdapter statusAdapter = new StatusLegendAdapter(statusReports);
                statusList.setAdapter(statusAdapter);
            }
        }, activity, false);
        // The null array passes no parameters; the thread pool executor lets this task run
        // alongside other AsyncTasks instead of waiting on the serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    /**
     * The cast requires the host to be StatisticDistributionWorkingHourActivity, whose period,
     * offset, dates and settings loadData reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (StatisticDistributionWorkingHourActivity) getActivity();
        reportLoader = new ReportLoader(activity);
    }

    /**
     * Only binds views; their fields stay null until this runs, and content arrives later from
     * onLoadFinished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statistic_distribution_working_hour, container, false);
        hourView = rootView.findViewById(R.id.tvHour);
        amountView = rootView.findViewById(R.id.tvAmount);
        periodView = rootView.findViewById(R.id.tvPeriod);
        filterView = rootView.findViewById(R.id.tvFilter);
        filterIcon = rootView.findViewById(R.id.ivFilter);
        clientChart = rootView.findViewById(R.id.chartClient);
        projectChart = rootView.findViewById(R.id.chartProject);
        statusChart = rootView.findViewById(R.id.chartStatus);
        projectList = rootView.findViewById(R.id.rvProject);
        clientList = rootView.findViewById(R.id.rvClient);
        statusList = rootView.findViewById(R.id.rvStatus);

        return rootView;
    }

    /**
     * Shared by all three legend adapters; each statistic_legend_item row shows a name, a duration
     * and a percentage.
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
     * One row per project report, in query order, matching the slices of projectChart; it keeps
     * the list it was given, with no copy.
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
            LegendViewHolder legendHolder = (LegendViewHolder) holder;
            Report report = reports.get(position);
            int primaryColor = resources.getColor(R.color.primary_text);
            int color = report.getColor() != 0 ? report.getColor() : primaryColor;
            legendHolder.nameView.setText(report.getName());
            legendHolder.nameView.setTextColor(color);
            // Duration and percent use the same hour value as the slice, e.g. 3 of 12 hours shows
            // 3 hours and 25 passed to formatDecimal with 1 as its second argument.
            legendHolder.valueView.setText(AppUtils.formatDurationUnit(resources,
                    (int) report.getHour(), hourFormat));
            legendHolder.percentView.setText(AppUtils.formatDecimal((report.getHour() * 100 / totalHours), 1) + "%");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.statistic_legend_item, parent, false);
            return new LegendViewHolder(view);
        }
    }

    /**
     * Same binding as ProjectLegendAdapter, over the client reports.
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
            LegendViewHolder legendHolder = (LegendViewHolder) holder;
            Report report = reports.get(position);
            int primaryColor = resources.getColor(R.color.primary_text);
            int color = report.getColor() != 0 ? report.getColor() : primaryColor;
            legendHolder.nameView.setText(report.getName());
            legendHolder.nameView.setTextColor(color);
            legendHolder.valueView.setText(AppUtils.formatDurationUnit(resources,
                    (int) report.getHour(), hourFormat));
            legendHolder.percentView.setText(AppUtils.formatDecimal((report.getHour() * 100 / totalHours), 1) + "%");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.statistic_legend_item, parent, false);
            return new LegendViewHolder(view);
        }
    }

    /**
     * Names and colours come from the status code in the report name, with the mapping used by the
     * status chart, so rows and slices agree.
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
            LegendViewHolder legendHolder = (LegendViewHolder) holder;
            Report report = reports.get(position);
            // set color.
            int color = resources.getColor(R.color.primary_text);
            String name = "";
            // A code outside 0 to 3 leaves the name empty and the primary text colour.
            int status = AppUtils.parseNonEmptyInt(report.getName());
            if (status == 0) {
                name = getString(R.string.statusOpen);
                color = resources.getColor(R.color.timesheetStatusOpen);
            } else if (status == 1) {
                name = getString(R.string.statusFollowUp);
                color = resources.getColor(R.color.timesheetStatusFollowup);
            } else if (status == 2) {
                name = getString(R.string.statusInvoiced);
                color = resources.getColor(R.color.timesheetStatusInvoiced);
            } else if (status == 3) {
                name = getString(R.string.paid);
                color = resources.getColor(R.color.timesheetStatusPaid);
            }
            legendHolder.nameView.setText(name);
            legendHolder.nameView.setTextColor(color);
            legendHolder.valueView.setText(AppUtils.formatDurationUnit(resources,
                    (int) report.getHour(), hourFormat));
            legendHolder.percentView.setText(AppUtils.formatDecimal((report.getHour() * 100 / totalHours), 1) + "%");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.statistic_legend_item, parent, false);
            return new LegendViewHolder(view);
        }
    }
}
