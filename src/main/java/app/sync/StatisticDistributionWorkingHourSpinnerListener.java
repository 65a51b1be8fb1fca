/*
 * Converts a spinner position into a numeric period from the distribution working-hour activity's
 * periodValues and reloads the content fragment when that period changes.
 */
package app.sync;

import android.view.View;
import android.widget.AdapterView;

import com.dormevo.timesheet.StatisticDistributionWorkingHourActivity;

public class StatisticDistributionWorkingHourSpinnerListener implements
        AdapterView.OnItemSelectedListener {

    public final StatisticDistributionWorkingHourActivity activity;

    public StatisticDistributionWorkingHourSpinnerListener(
            StatisticDistributionWorkingHourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        // The position indexes periodValues, and each entry must parse as an int.
        int period = Integer.parseInt(activity.periodValues[arg2]);
        // Equal periods are ignored, so re-selecting the current value, including the spinner's
        // own initial report, does not reload.
        if (activity.defaultPeriod != period) {
            activity.defaultPeriod = period;
            activity.dateOffset = 0;
            activity.contentFragment.loadData();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
