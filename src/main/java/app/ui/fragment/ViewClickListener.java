/*
 * Clicking this clears the filter held by the monthly working-hour statistics fragment's dbHelper,
 * then reloads its data.
 */
package app.ui.fragment;

import android.view.View;

public class ViewClickListener implements View.OnClickListener {
    public final StatisticMonthlyWorkingHourFragment form;

    public ViewClickListener(StatisticMonthlyWorkingHourFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.dbHelper.clearFilter();
        form.loadData();
    }
}
