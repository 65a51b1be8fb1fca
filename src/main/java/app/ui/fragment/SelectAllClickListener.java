/*
 * Clears the filter through the fragment's dbHelper, then has DailyWorkingHourFragment load its
 * data again.
 */
package app.ui.fragment;

import android.view.View;

public class SelectAllClickListener implements View.OnClickListener {

	public final DailyWorkingHourFragment listFragment;
	
	public SelectAllClickListener(DailyWorkingHourFragment listFragment) {
		super();
		this.listFragment = listFragment;
	}

	@Override
	public void onClick(View view) {
		listFragment.dbHelper.clearFilter();
		listFragment.loadData();
	}

}
