/*
 * Shows a summary of reports for the period chosen in the host activity: total hours and amount, a
 * period label, four grouped lists and a bar chart. onCreate casts the host activity, reads the
 * date format preference and builds the ReportLoader; onCreateView binds all views;
 * onActivityCreated then calls refresh, which needs those views to exist. refresh resolves the
 * start and end dates, then hands a HolidayLoadable to a HolidayLoadTask: loadData runs the
 * summary task and stores the grouped map, and onLoadFinished reads that map and fills the views.
 * The map keys are 0 for period, 1 for project, 2 for client and 3 for status, and each key feeds
 * one of the five adapters defined below.
 */
package app.ui.fragment;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.task.LoadReportSummaryTask;
import app.db.task.ReportLoader;
import app.holiday.HolidayLoadTask;
import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;

import app.util.DateUtil;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.StatisticMonthlyInvoiceActivity;
import com.dormevo.timesheet.bean.Report;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a fragment of showing statistic report.
 *
 */
public class StatisticMonthlyFragment extends SettingsFragment {

    public ReportLoader presenter;
    public BarChart chart;
    public TextView periodView, hourView, amountView;
    public String dateFormat;
    /**
     * Written by refresh and read by DateReportAdapter's constructor, so that adapter must be
     * built only after refresh has set them.
     */
    public String startDate, endDate;
    public StatisticMonthlyInvoiceActivity activity;
    /**
     * Filled in loadData and read in onLoadFinished; it is the only state passed between the two
     * callbacks.
     */
    public Map<Integer, List<Report>> reportsByGroup;
    public RecyclerView projectList, clientList, statusList, periodList;
    public TextView noProjectView, noClientView, noStatusView, noPeriodView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreate because it writes to views bound in onCreateView.
        refresh();
    }

    public void refresh() {
        // Index 0 of the result is the period start date and index 1 the end date.
        String[] days = DateUtil.getPeriodDates(dbHelper, activity.defaultPeriod,
                activity.dateOffset, activity.startDate, activity.endDate);
        startDate = days[0];
        endDate = days[1];
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel with other
        // AsyncTasks instead of waiting on the default serial executor.
        new HolidayLoadTask(new HolidayLoadable() {

            @Override
            public void loadData() {
                // execute fills presenter.reportsById, which is read right after, so onLoadFinished
                // depends on loadData having run first.
                presenter.dataManager.execute(new LoadReportSummaryTask(presenter, activity.defaultPeriod, startDate, endDate));
                reportsByGroup = presenter.reportsById;
            }

            @Override
            public void onLoadFinished() {
                List<Report> reportsProject = reportsByGroup.get(1);
                List<Report> reportsClient = reportsByGroup.get(2);
                List<Report> reportsPeriod = reportsByGroup.get(0);
                List<Report> reportsStatus = reportsByGroup.get(3);

                // Totals are summed from the project group alone.
                double hour = 0;
                double amount = 0;
                for (Report report : reportsProject) {
                    hour = hour + report.getHour();
                    amount = amount + report.getAmount();
                }
                // The hour total is cast to int, which drops the fraction: reports of 1.5 and 2.25
                // sum to 3.75, and 3 is passed to formatDurationUnit.
                hourView.setText(AppUtils.formatDurationUnit(resources, (int) hour, hourFormat));
                amountView.setText(formatter.format(amount));
                periodView.setText(DateUtil.formatPeriod(activity.defaultPeriod, startDate, endDate,
                        dateFormat, shortDateFormat, dbHelper.getFirstDayOfWeek(), getString(R.string.week)));


                //display project report
                if (reportsProject.size() > 0) {
                    projectList.setVisibility(View.VISIBLE);
                    noProjectView.setVisibility(View.GONE);
                    projectList.setLayoutManager(new LinearLayoutManager(activity));
                    projectList.setAdapter(new ProjectReportAdapter(reportsProject));
                } else {
                    projectList.setVisibility(View.GONE);
                    noProjectView.setVisibility(View.VISIBLE);
                }

                //display client report
                if (reportsClient.size() > 0) {
                    clientList.setVisibility(View.VISIBLE);
                    noClientView.setVisibility(View.GONE);
                    clientList.setLayoutManager(new LinearLayoutManager(activity));
                    clientList.setAdapter(new ClientReportAdapter(reportsClient));
                } else {
                    clientList.setVisibility(View.GONE);
                    noClientView.setVisibility(View.VISIBLE);
                }

                //display status report
                if (reportsStatus.size() > 0) {
                    statusList.setVisibility(View.VISIBLE);
                    noStatusView.setVisibility(View.GONE);
                    statusList.setLayoutManager(new LinearLayoutManager(activity));
                    statusList.setAdapter(new StatusReportAdapter(reportsStatus));
                } else {
                    statusList.setVisibility(View.GONE);
                    noStatusView.setVisibility(View.VISIBLE);
                }

                //display period report
                if (reportsPeriod.size() > 0) {
                    periodList.setVisibility(View.VISIBLE);
                    noPeriodView.setVisibility(View.GONE);
                    periodList.setLayoutManager(new LinearLayoutManager(activity));
                    // A period type of 1 lists the twelve months; any other type lists one row per
                    // date between startDate and endDate.
                    if (activity.defaultPeriod == 1) {
                        periodList.setAdapter(new MonthReportAdapter(reportsPeriod));
                    } else {
                        periodList.setAdapter(new DateReportAdapter(reportsPeriod));
                    }
                } else {
                    periodList.setVisibility(View.GONE);
                    noPeriodView.setVisibility(View.VISIBLE);
                }

                //chart
                ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
                for (int i = 0; i < 5; i++) {
                    float value = (i * 2);
                    entries.add(new BarEntry(value, i));
                }
                BarDataSet dataset = new BarDataSet(entries, "LabelA");
                List<IBarDataSet> labels = new ArrayList<IBarDataSet>();
                labels.add(dataset);
                BarData data = new BarData(labels);

                chart.setData(data);
            }


        }, activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a StatisticMonthlyInvoiceActivity, otherwise this cast throws
        // ClassCastException.
        activity = (StatisticMonthlyInvoiceActivity) getActivity();
        activity.getResources();
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(activity);
        // Falls back to "yyyy-MM-dd" when the preference has never been set.
        dateFormat=preferences.getString("prefDateFormat","yyyy-MM-dd");
        presenter = new ReportLoader(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_statistic_monthly_invoice, container, false);

        hourView = rootView.findViewById(R.id.tvHour);
        amountView = rootView.findViewById(R.id.tvAmount);
        periodView = rootView.findViewById(R.id.tvPeriod);
        chart = rootView.findViewById(R.id.chart);
        projectList = rootView.findViewById(R.id.rvProjectReport);
        clientList = rootView.findViewById(R.id.rvClientReport);
        statusList = rootView.findViewById(R.id.rvStatusReport);
        periodList = rootView.findViewById(R.id.rvPeriodReport);
        noProjectView = rootView.findViewById(R.id.tvNoProject);
        noClientView = rootView.findViewById(R.id.tvNoClient);
        noStatusView = rootView.findViewById(R.id.tvNoStatus);
        noPeriodView = rootView.findViewById(R.id.tvNoPeriod);
        return rootView;
    }

    /**
     * Shows one row per project report with its name, hours truncated to int and formatted amount.
     */
    public class ProjectReportAdapter extends RecyclerView.Adapter {

        public final List<Report> reports;

        public ProjectReportAdapter(List<Report> reports) {
            this.reports = reports;
        }

        @Override
        public int getItemCount() {
            return reports.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReportViewHolder viewHolder = (ReportViewHolder) holder;
            Report report = reports.get(position);
            viewHolder.nameView.setText(report.getName());
            viewHolder.hourView.setText(AppUtils.formatDurationUnit(resources, (int) report.getHour(), hourFormat));
            viewHolder.amountView.setText(formatter.format(report.getAmount()));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistic_report_item, parent, false);
            return new ReportViewHolder(v);
        }
    }

    /**
     * Binds client reports exactly as the project adapter binds project reports.
     */
    public class ClientReportAdapter extends RecyclerView.Adapter {

        public final List<Report> reports;

        public ClientReportAdapter(List<Report> reports) {
            this.reports = reports;
        }

        @Override
        public int getItemCount() {
            return reports.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReportViewHolder viewHolder = (ReportViewHolder) holder;
            Report report = reports.get(position);
            viewHolder.nameView.setText(report.getName());
            viewHolder.hourView.setText(AppUtils.formatDurationUnit(resources, (int) report.getHour(), hourFormat));
            viewHolder.amountView.setText(formatter.format(report.getAmount()));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistic_report_item, parent, false);
            return new ReportViewHolder(v);
        }
    }

    /**
     * Binds status reports, whose name field holds a numeric status id instead of a display name.
     */
    public class StatusReportAdapter extends RecyclerView.Adapter {

        public final List<Report> reports;

        public StatusReportAdapter(List<Report> reports) {
            this.reports = reports;
        }

        @Override
        public int getItemCount() {
            return reports.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReportViewHolder viewHolder = (ReportViewHolder) holder;
            Report report = reports.get(position);

            // The id is mapped to a localised label: 0 is open, 1 follow-up, 2 invoiced and 3
            // paid, so a name of "2" shows the invoiced string; any other id leaves the label
            // empty.
            int statusId = AppUtils.parseNonEmptyInt(report.getName());
            String statusName = "";
            if (statusId == 0) {
                statusName = getString(R.string.statusOpen);
            } else if (statusId == 1) {
                statusName = getString(R.string.statusFollowUp);
            } else if (statusId == 2) {
                statusName = getString(R.string.statusInvoiced);
            } else if (statusId == 3) {
                statusName = getString(R.string.paid);
            }

            viewHolder.nameView.setText(statusName);
            viewHolder.hourView.setText(AppUtils.formatDurationUnit(resources, (int) report.getHour(), hourFormat));
            viewHolder.amountView.setText(formatter.format(report.getAmount()));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistic_report_item, parent, false);
            return new ReportViewHolder(v);
        }
    }

    /**
     * Shared by all five adapters; each inflates statistic_report_item, which must contain tvName,
     * tvHour and tvAmount.
     */
    public static class ReportViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final TextView hourView;
        public final TextView amountView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            hourView = itemView.findViewById(R.id.tvHour);
            amountView = itemView.findViewById(R.id.tvAmount);
        }

    }

    /**
     * Shows one row for every date in the period, not one per report, so days with no report still
     * appear.
     */
    public class DateReportAdapter extends RecyclerView.Adapter {

        public final List<String> dates;
        public final Map<String, Report> reportsByDate;

        public DateReportAdapter(List<Report> reports) {
            // The row count comes from the date range, not from the report list.
            dates = DateUtil.getDates(startDate, endDate);
            reportsByDate = new HashMap<String, Report>();
            // Reports are indexed by date; a later report with the same date replaces an earlier
            // one, and reports dated outside the range are never shown.
            for (Report r : reports) {
                reportsByDate.put(r.getDate(), r);
            }
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReportViewHolder viewHolder = (ReportViewHolder) holder;

            String date = dates.get(position);
            Report report = reportsByDate.get(date);
            // A date with no report gets a blank Report carrying just that date, so the row still
            // shows a label alongside the blank report's hour and amount values.
            if (report == null) {
                report = new Report();
                report.setDate(date);
            }

            // Period types 6 and 2 use the short date label; every other type uses the full label.
            if (activity.defaultPeriod == 6 || activity.defaultPeriod == 2) {
                viewHolder.nameView.setText(DateUtil.formatShortDateLabel(report.getDate()));
            } else {
                viewHolder.nameView.setText(DateUtil.formatDateLabel(report.getDate()));
            }

            viewHolder.hourView.setText(AppUtils.formatDurationUnit(resources, (int) report.getHour(), hourFormat));
            viewHolder.amountView.setText(formatter.format(report.getAmount()));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistic_report_item, parent, false);
            return new ReportViewHolder(v);
        }
    }

    /**
     * Shows one row for each of the twelve months, whether or not a report exists for it.
     */
    public class MonthReportAdapter extends RecyclerView.Adapter {

        public final List<Integer> months;
        public final Map<Integer, Report> reportsByMonth;

        public MonthReportAdapter(List<Report> reports) {
            months = new ArrayList<Integer>(12);
            // Months are added from 12 down to 1, so December is the first row and January the
            // last.
            for (int i = 12; i > 0; i--) {
                months.add(i);
            }
            reportsByMonth = new HashMap<Integer, Report>();
            for (Report r : reports) {
                // Reports are keyed by their month number; a duplicate month keeps only the last
                // report seen.
                reportsByMonth.put(r.getMonth(), r);
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReportViewHolder viewHolder = (ReportViewHolder) holder;
            int month = months.get(position);
            Report report = reportsByMonth.get(month);
            // A month with no report gets a blank Report carrying only the month number, so its
            // name is still shown.
            if (report == null) {
                report = new Report();
                report.setMonth(month);
            }

            // Month numbers are 1-based while the names array is 0-based: month 3 reads index 2,
            // which is "March" in an English locale.
            viewHolder.nameView.setText(new DateFormatSymbols().getMonths()[report.getMonth() - 1]);
            viewHolder.hourView.setText(AppUtils.formatDurationUnit(resources, (int) report.getHour(), hourFormat));
            viewHolder.amountView.setText(formatter.format(report.getAmount()));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistic_report_item, parent, false);
            return new ReportViewHolder(v);
        }
    }
}
