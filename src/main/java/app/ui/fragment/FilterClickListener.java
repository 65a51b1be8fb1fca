package app.ui.fragment;

import android.view.View;

public class FilterClickListener implements View.OnClickListener {
    public final DailyWorkingHourFragment fragment;

    public FilterClickListener(DailyWorkingHourFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The filter is cleared before loadData so the reload shows unfiltered data.
     */
    @Override
    public void onClick(View v) {
        fragment.dbHelper.clearFilter();
        fragment.loadData();
    }
}
