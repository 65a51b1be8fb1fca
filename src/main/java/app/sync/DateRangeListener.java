/*
 * Applies a picked start and end date to the work time list screen and redraws its pages. It sets
 * the period to 7 and returns the pager to page 1000, the page WorkTimeFilterListener also jumps
 * to.
 */
package app.sync;

import com.dormevo.timesheet.WorkTimeListActivity;

import app.datepicker.DatePickerFragment;
import app.util.DateUtil;

public class DateRangeListener implements DatePickerFragment.DateRangeSetListener {
    public final WorkTimeListActivity activity;

    public DateRangeListener(WorkTimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePickerFragment fragment, int startYear, int startMonth,
                          int startDay, int endYear, int endMonth, int endDay) {
        activity.fromDate = DateUtil.createDate(startYear, startMonth, startDay);
        activity.toDate = DateUtil.createDate(endYear, endMonth, endDay);
        activity.defaultPeriod = 7;
        // The adapter is refreshed before the page is set, so the jump lands on pages rebuilt for
        // the new range.
        activity.pagerAdapter.refresh();
        activity.pager.setCurrentItem(1000);
    }
}
