/*
 * Builds the statistics screen: total hours and amount, a period label, and four report lists for
 * projects, clients, statuses and periods over a date range. loadReports derives the range from
 * the host StatisticActivity's period settings. It then runs a HolidayLoadTask whose callback
 * queries reports through ReportLoader and fills the views from a map of report lists keyed by
 * type. Views are looked up in onCreateView and loading starts in onActivityCreated, so the views
 * exist before any loading begins. The period list uses either a twelve-month adapter or a
 * per-date adapter depending on defaultPeriod, and both fill missing entries with empty reports.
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

import app.db.task.ReportLoader;
import app.db.task.ReportQueryTask;
import app.holiday.HolidayLoadTask;
import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;
import app.util.DateUtil;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.StatisticActivity;
import com.dormevo.timesheet.bean.Report;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticFragment extends SettingsFragment {

    public RecyclerView projectReportList;
    public RecyclerView clientReportList;
    public RecyclerView periodReportList;
    public RecyclerView statusReportList;

    public TextView totalHoursText;
    public TextView totalAmountText;
    public TextView periodText;

    public TextView noStatusText;
    public TextView noPeriodText;
    public TextView noProjectText;
    public TextView noClientText;

    /**
     * Hides any inherited activity field. It holds the host cast to StatisticActivity, whose
     * period fields decide the range.
     */
    public StatisticActivity activity;

    /**
     * Range bounds from the latest loadReports call; PeriodReportAdapter reads them when it is
     * built.
     */
    public String startDate;
    public String endDate;
    /**
     * Read from the prefDateFormat preference, falling back to yyyy-MM-dd.
     */
    public String dateFormat;

    public ReportLoader reportStore;
    /**
     * Report lists keyed by type, as read in onLoadFinished: 0 holds periods, 1 projects, 2
     * clients and 3 statuses.
     */
    public Map<Integer, List<Report>> reportsByType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, after onCreateView has found every view the callback writes
        // to.
        loadReports();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The host must be a StatisticActivity, or this cast throws ClassCastException.
        activity = (StatisticActivity) getActivity();
        activity.getResources();
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(activity);
        dateFormat = prefs.getString("prefDateFormat", "yyyy-MM-dd");

        // One ReportLoader per fragment instance; loadData reads its reportsById map.
        reportStore = new ReportLoader(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistic, container,
                false);

        totalHoursText = rootView.findViewById(R.id.tvHour);
        totalAmountText = rootView.findViewById(R.id.tvAmount);
        periodText = rootView.findViewById(R.id.tvPeriod);

        projectReportList = rootView.findViewById(R.id.rvProjectReport);
        clientReportList = rootView.findViewById(R.id.rvClientReport);
        statusReportList = rootView.findViewById(R.id.rvStatusReport);
        periodReportList = rootView.findViewById(R.id.rvPeriodReport);

        noProjectText = rootView.findViewById(R.id.tvNoProject);
        noClientText = rootView.findViewById(R.id.tvNoClient);
        noStatusText = rootView.findViewById(R.id.tvNoStatus);
        noPeriodText = rootView.findViewById(R.id.tvNoPeriod);
        return rootView;
    }


    /**
     * Recomputes the range and reloads everything. Calling it again replaces the adapter of each
     * list that has data.
     */
    public void loadReports() {

        // DateUtil returns the start at index 0 and the end at index 1. It works them out from the
        // activity's defaultPeriod, periodOffset and explicit start and end dates.
        String[] dates = DateUtil.getDateRange(dbHelper, activity.defaultPeriod,
                activity.periodOffset, activity.startDate, activity.endDate);
        startDate = dates[0];
        endDate = dates[1];
        // loadData runs the query and onLoadFinished fills the views; HolidayLoadTask invokes
        // both.
        HolidayLoadable l = new HolidayLoadable() {
            @Override
            public void loadData() {
                // The query combines defaultPeriod with the range just computed.
                reportStore.dataManager.execute(new ReportQueryTask(reportStore,
                        activity.defaultPeriod, startDate, endDate));
                // Takes the reportsById map from the loader right after execute returns.
                reportsByType = reportStore.reportsById;
            }

            @Override
            public void onLoadFinished() {

                // Keys 1, 2, 0 and 3 select the project, client, period and status lists.
                final List<Report> projects = reportsByType.get(1);
                final List<Report> clients = reportsByType.get(2);
                final List<Report> periods = reportsByType.get(0);
                final List<Report> statuses = reportsByType.get(3);

                // summary report
                double totalHours = 0;
                // Totals are summed over the project list only; the other lists are not added in.
                double totalAmount = 0;
                for (Report r : projects) {
                    totalHours += r.getHour();
                    totalAmount += r.getAmount();
                }

                // The cast drops the fraction, so a summed 7.9 is passed to the formatter as 7.
                totalHoursText.setText(AppUtils.formatDurationUnit(resources, (int) totalHours, hourFormat));
                totalAmountText.setText(formatter.format(totalAmount));
                // The label combines defaultPeriod, the range, the date format, the first day of
                // the week, dbHelper's period setting and the localized word for week.
                periodText.setText(DateUtil.formatPeriod(activity.defaultPeriod,
                        startDate, endDate, dateFormat, firstDayOfWeek, dbHelper.getPeriodSetting(),
                        resources.getString(R.string.week)));

                // project report list
                if (projects.size() > 0) {
                    // Each list is shown only when it has at least one report; otherwise its "no
                    // data" label takes its place.
                    projectReportList.setVisibility(View.VISIBLE);
                    noProjectText.setVisibility(View.GONE);
                    // A new layout manager and adapter are set on every load.
                    projectReportList.setLayoutManager(new LinearLayoutManager(activity));
                    ProjectReportAdapter a = new ProjectReportAdapter(projects);
                    projectReportList.setAdapter(a);
                } else {
                    projectReportList.setVisibility(View.GONE);
                    noProjectText.setVisibility(View.VISIBLE);
                }

                // client report list
                if (clients.size() > 0) {
                    clientReportList.setVisibility(View.VISIBLE);
                    noClientText.setVisibility(View.GONE);
                    clientReportList.setLayoutManager(new LinearLayoutManager(activity));
                    ClientReportAdapter a = new ClientReportAdapter(clients);
                    clientReportList.setAdapter(a);
                } else {
                    clientReportList.setVisibility(View.GONE);
                    noClientText.setVisibility(View.VISIBLE);
                }

                // status report list
                if (statuses.size() > 0) {
                    statusReportList.setVisibility(View.VISIBLE);
                    noStatusText.setVisibility(View.GONE);
                    statusReportList.setLayoutManager(new LinearLayoutManager(activity));
                    StatusReportAdapter a = new StatusReportAdapter(statuses);
                    statusReportList.setAdapter(a);
                } else {
                    statusReportList.setVisibility(View.GONE);
                    noStatusText.setVisibility(View.VISIBLE);
                }

                // period report list
                if (periods.size() > 0) {
                    periodReportList.setVisibility(View.VISIBLE);
                    noPeriodText.setVisibility(View.GONE);
                    periodReportList.setLayoutManager(new LinearLayoutManager(activity));
                    RecyclerView.Adapter a;
                    // When defaultPeriod is 1, the list is a fixed twelve-month list; any other
                    // value gives one row per date key in the range.
                    if (activity.defaultPeriod == 1) {
                        a = new MonthReportAdapter(periods);
                    } else {
                        a = new PeriodReportAdapter(periods);
                    }
                    periodReportList.setAdapter(a);
                } else {
                    periodReportList.setVisibility(View.GONE);
                    noPeriodText.setVisibility(View.VISIBLE);
                }
            }
        };
        // Runs on the thread-pool executor, so this task does not queue behind other AsyncTasks on
        // the default serial executor.
        new HolidayLoadTask(l, activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }


    /**
     * Shared by all five adapters: a name, hours and amount per row.
     */
    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText, hourText, amountText;
        public ReportViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tvName);
            hourText = itemView.findViewById(R.id.tvHour);
            amountText = itemView.findViewById(R.id.tvAmount);
        }
    }

    /**
     * Project rows show each report's name, hours and amount as stored.
     */
    public class ProjectReportAdapter extends RecyclerView.Adapter {

        public final List<Report> items;

        public ProjectReportAdapter(List<Report> project) {
            this.items = project;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ReportViewHolder holder = (ReportViewHolder) viewHolder;

            Report r = items.get(position);
            holder.nameText.setText(r.getName());
            holder.hourText.setText(AppUtils.formatDurationUnit(resources, (int) r.getHour(), hourFormat));
            holder.amountText.setText(formatter.format(r.getAmount()));

            // Positions 0, 2 and 4 get row_even and positions 1, 3 and 5 get row_odd, which
            // alternates the row colors.
            boolean isOdd = position % 2 == 0;
            if (isOdd) {
                holder.itemView.setBackgroundColor(resources
                        .getColor(R.color.row_even));
            } else {
                holder.itemView.setBackgroundColor(resources
                        .getColor(R.color.row_odd));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistic_report_item, parent, false);
            return new ReportViewHolder(view);
        }
    }

    /**
     * Binds exactly as ProjectReportAdapter does, over the client list.
     */
    public class ClientReportAdapter extends RecyclerView.Adapter {

        public final List<Report> items;

        public ClientReportAdapter(List<Report> client) {
            this.items = client;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ReportViewHolder holder = (ReportViewHolder) viewHolder;

            Report r = items.get(position);
            holder.nameText.setText(r.getName());
            holder.hourText.setText(AppUtils.formatDurationUnit(resources, (int) r.getHour(), hourFormat));
            holder.amountText.setText(formatter.format(r.getAmount()));

            boolean isOdd = position % 2 == 0;
            if (isOdd) {
                holder.itemView.setBackgroundColor(resources
                        .getColor(R.color.row_even));
            } else {
                holder.itemView.setBackgroundColor(resources
                        .getColor(R.color.row_odd));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistic_report_item, parent, false);
            return new ReportViewHolder(view);
        }
    }

    /**
     * Same row layout, but the name is replaced by a status label.
     */
    public class StatusReportAdapter extends RecyclerView.Adapter {

        public final List<Report> items;

        public StatusReportAdapter(List<Report> status) {
            this.items = status;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ReportViewHolder holder = (ReportViewHolder) viewHolder;

            Report r = items.get(position);
            // The report name holds a status number: 0, 1, 2 and 3 map to the open, follow-up,
            // invoiced and paid strings, and any other number leaves the name blank.
            int type = AppUtils.parseInt(r.getName());
            String name = "";
            if (type == 0) {
                name = resources.getString(R.string.statusOpen);
            } else if (type == 1) {
                name = resources.getString(R.string.statusFollowUp);
            } else if (type == 2) {
                name = resources.getString(R.string.statusInvoiced);
            } else if (type == 3) {
                name = resources.getString(R.string.paid);
            }
            holder.nameText.setText(name);
            holder.hourText.setText(AppUtils.formatDurationUnit(resources, (int) r.getHour(), hourFormat));
            holder.amountText.setText(formatter.format(r.getAmount()));

            boolean isOdd = position % 2 == 0;
            if (isOdd) {
                holder.itemView.setBackgroundColor(resources
                        .getColor(R.color.row_even));
            } else {
                holder.itemView.setBackgroundColor(resources
                        .getColor(R.color.row_odd));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistic_report_item, parent, false);
            return new ReportViewHolder(view);
        }
    }

    /**
     * Lists one row per date key in the current range, whether or not that date has a report.
     */
    public class PeriodReportAdapter extends RecyclerView.Adapter {

        public final Map<String, Report> reportsByDate;
        public final List<String> periodKeys;

        /**
         * Rows come from the date keys DateUtil lists between startDate and endDate, not from the
         * reports. Each report is filed under its getDate value, and a later report with the same
         * date replaces an earlier one.
         */
        public PeriodReportAdapter(List<Report> date) {
            this.periodKeys = DateUtil.getDateList(startDate,
                    endDate);

            this.reportsByDate = new HashMap<>();
            for (Report r : date) {
                reportsByDate.put(r.getDate(), r);
            }
        }

        @Override
        public int getItemCount() {
            // The count is the number of date keys, so dates without data still get a row.
            return periodKeys.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ReportViewHolder holder = (ReportViewHolder) viewHolder;
            String key = periodKeys.get(position);
            Report r = reportsByDate.get(key);

            // A date with no report gets an empty report carrying only the key, so its hours and
            // amount show a new Report's values.
            if (r == null) {
                r = new Report();
                r.setDate(key);
            }
            // defaultPeriod 2 or 6 labels rows with formatWeekDate; any other value uses
            // formatDayDate.
            if (activity.defaultPeriod == 2 || activity.defaultPeriod == 6) {
                holder.nameText.setText(DateUtil.formatWeekDate(r.getDate()));
            } else {
                holder.nameText.setText(DateUtil.formatDayDate(r.getDate()));
            }

            holder.hourText.setText(AppUtils.formatDurationUnit(resources, (int) r.getHour(), hourFormat));
            holder.amountText.setText(formatter.format(r.getAmount()));

            boolean isOdd = position % 2 == 0;
            if (isOdd) {
                holder.itemView.setBackgroundColor(resources
                        .getColor(R.color.row_even));
            } else {
                holder.itemView.setBackgroundColor(resources
                        .getColor(R.color.row_odd));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistic_report_item, parent, false);
            return new ReportViewHolder(view);
        }
    }

    /**
     * Lists twelve fixed month rows and fills in the months that have reports.
     */
    public class MonthReportAdapter extends RecyclerView.Adapter {

        public final Map<Integer, Report> reportsByMonth;
        public final List<Integer> monthNumbers;

        public MonthReportAdapter(List<Report> month) {
            monthNumbers = new ArrayList<>(12);
            // Months run from 12 down to 1, so December's row comes first.
            for (int i = 12; i > 0; i--) {
                monthNumbers.add(i);
            }

            reportsByMonth = new HashMap<>();
            // Reports are filed by getMonth; only months 1 to 12 are looked up, so other values
            // are never shown.
            for (Report r : month) {
                reportsByMonth.put(r.getMonth(), r);
            }
        }

        @Override
        public int getItemCount() {
            return monthNumbers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ReportViewHolder holder = (ReportViewHolder) viewHolder;

            int monthNumber = monthNumbers.get(position);
            Report r = reportsByMonth.get(monthNumber);
            // A month with no report gets an empty report holding just the month number.
            if (r == null) {
                r = new Report();
                r.setMonth(monthNumber);
            }
            // Month 1 reads index 0 of the default locale's month names, so 1 shows January and 12
            // shows December.
            holder.nameText.setText(new DateFormatSymbols().getMonths()[r.getMonth() - 1]);

            holder.hourText.setText(AppUtils.formatDurationUnit(resources, (int) r.getHour(), hourFormat));
            holder.amountText.setText(formatter.format(r.getAmount()));

            boolean isOdd = position % 2 == 0;
            if (isOdd) {
                holder.itemView.setBackgroundColor(resources
                        .getColor(R.color.row_even));
            } else {
                holder.itemView.setBackgroundColor(resources
                        .getColor(R.color.row_odd));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistic_report_item, parent, false);
            return new ReportViewHolder(view);
        }
    }
}
