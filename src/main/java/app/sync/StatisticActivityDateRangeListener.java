/*
 * Takes the start and end year, month and day passed to the a callback, stores them as the
 * StatisticActivity's start and end dates, and reloads the reports.
 */
package app.sync;

import com.dormevo.timesheet.StatisticActivity;

import app.util.DateUtil;

import d.f.a.h.f_2;

public class StatisticActivityDateRangeListener implements f_2.d_2 {

    public final StatisticActivity activity;

    public StatisticActivityDateRangeListener(StatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f_2 dialog, int startYear, int startMonth, int startDay,
            int endYear, int endMonth, int endDay) {
        activity.startDate = DateUtil.toDate(startYear, startMonth, startDay);
        activity.endDate = DateUtil.toDate(endYear, endMonth, endDay);
        // Clearing the offset and setting defaultPeriod to 7 before reloading makes the new range
        // load with no leftover period shift.
        activity.periodOffset = 0;
        activity.defaultPeriod = 7;
        activity.reportFragment.loadReports();
    }

}
