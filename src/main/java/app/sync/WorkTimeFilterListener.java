/*
 * Maps a spinner choice to a period for the work time list. values must line up with the spinner
 * entries, and each entry must parse as an int. With values {"7","30"}, choosing index 1 sets the
 * period to 30.
 */
package app.sync;

import android.view.View;
import android.widget.AdapterView;

import com.dormevo.timesheet.WorkTimeListActivity;

public class WorkTimeFilterListener implements AdapterView.OnItemSelectedListener {
    public final WorkTimeListActivity activity;
    public final String[] values;

    public WorkTimeFilterListener(WorkTimeListActivity activity, String[] values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int i, long l) {
        int period = Integer.parseInt(values[i]);
        // A choice that matches the current period, such as the one a Spinner reports when first
        // laid out, skips the refresh and the jump to page 1000.
        if (activity.defaultPeriod != period) {
            activity.defaultPeriod = period;
            activity.pagerAdapter.refresh();
            activity.pager.setCurrentItem(1000);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
