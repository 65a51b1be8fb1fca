/*
 * Takes the start and end year, month and day passed to the a callback, stores them as the daily
 * working-hour activity's custom start and end dates, and asks its report fragment to reload.
 */
package app.sync;

import com.dormevo.timesheet.StatisticDailyWorkingHourActivity;

import app.util.DateUtil;

import d.f.a.h.f_2;

public class StatisticDailyWorkingHourDateRangeListener implements f_2.d_2 {

    public final StatisticDailyWorkingHourActivity activity;

    public StatisticDailyWorkingHourDateRangeListener(StatisticDailyWorkingHourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f_2 dialog, int startYear, int startMonth,
            int startDay, int endYear, int endMonth, int endDay) {
        activity.customStartDate = DateUtil.toDate(startYear, startMonth, startDay);
        activity.customEndDate = DateUtil.toDate(endYear, endMonth, endDay);
        // The offset is cleared and defaultPeriod set to 7 before loadData, so the new custom
        // range loads without the shift left over from an earlier period.
        activity.periodOffset = 0;
        activity.defaultPeriod = 7;
        activity.reportFragment.loadData();
    }

}
