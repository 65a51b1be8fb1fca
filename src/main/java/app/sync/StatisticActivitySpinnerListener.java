/*
 * Maps the chosen spinner position to a numeric period through the StatisticActivity's
 * periodValues, then reloads the reports with that period.
 */
package app.sync;

import android.view.View;
import android.widget.AdapterView;

import com.dormevo.timesheet.StatisticActivity;

public class StatisticActivitySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final StatisticActivity activity;

    public StatisticActivitySpinnerListener(StatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The selected position indexes periodValues, and each entry must parse as an int or
        // parseInt throws.
        int period = Integer.parseInt(activity.periodValues[arg2]);
        // The reload happens only on a real change, so a repeated selection of the current period
        // does not reload.
        if (activity.defaultPeriod != period) {
            activity.defaultPeriod = period;
            activity.periodOffset = 0;
            activity.reportFragment.loadReports();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
