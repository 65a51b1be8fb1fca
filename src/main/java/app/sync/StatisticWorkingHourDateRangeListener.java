/*
 * Takes the start and end year, month and day passed to the a callback, stores them as the
 * working-hour activity's start and end dates, and reloads its content fragment.
 */
package app.sync;

import com.dormevo.timesheet.StatisticWorkingHourActivity;

import app.util.DateUtil;

import d.f.a.h.f_2;

public class StatisticWorkingHourDateRangeListener implements f_2.d_2 {

    public final StatisticWorkingHourActivity activity;
    
    public StatisticWorkingHourDateRangeListener(StatisticWorkingHourActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void a(f_2 dialog, int startYear, int startMonth,
            int startDay, int endYear, int endMonth, int endDay) {
        activity.startDate = DateUtil.toDate(startYear, startMonth, startDay);
        activity.endDate = DateUtil.toDate(endYear, endMonth, endDay);
        // dateOffset is cleared and defaultPeriod set to 7 before loadData, so the reload uses the
        // new range without the previous offset.
        activity.dateOffset = 0;
        activity.defaultPeriod = 7;
        activity.contentFragment.loadData();
    }

}
