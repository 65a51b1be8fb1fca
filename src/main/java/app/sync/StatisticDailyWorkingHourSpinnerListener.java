/*
 * Turns a spinner selection into a numeric period taken from the daily working-hour activity's
 * searchPeriodValues, then reloads the report fragment with it.
 */
package app.sync;

import android.view.View;
import android.widget.AdapterView;

import com.dormevo.timesheet.StatisticDailyWorkingHourActivity;

public class StatisticDailyWorkingHourSpinnerListener implements
        AdapterView.OnItemSelectedListener {

    public final StatisticDailyWorkingHourActivity activity;

    public StatisticDailyWorkingHourSpinnerListener(
            StatisticDailyWorkingHourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        // The position indexes searchPeriodValues, whose entries must be integer strings or
        // parseInt throws.
        int period = Integer.parseInt(activity.searchPeriodValues[arg2]);
        // Selecting the period already in use does nothing, which avoids a reload when the spinner
        // reports its current value again.
        if (activity.defaultPeriod != period) {
            activity.defaultPeriod = period;
            activity.periodOffset = 0;
            activity.reportFragment.loadData();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
