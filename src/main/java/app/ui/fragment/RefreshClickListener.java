/*
 * On click, clears the statistic fragment's database filter and then reloads its data, in that
 * order.
 */
package app.ui.fragment;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {

	public final StatisticDistributionFragment fragment;

	public RefreshClickListener(StatisticDistributionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dbHelper.clearFilter();
		fragment.loadData();
	}
}
