/*
 * Drawer screen that shows a StatisticCategoryFragment, forwarding the intent extras as its
 * arguments.
 */
package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ui.fragment.StatisticCategoryFragment;

import androidx.fragment.app.FragmentTransaction;

public class StatisticCategoryActivity extends DrawerBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initDrawerLayout(savedInstanceState, R.layout.activity_drawer);
		
		// Unlike SettingActivity, this replaces the fragment on every creation, including
		// recreation.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		StatisticCategoryFragment fragment = new StatisticCategoryFragment();
		fragment.setArguments(getIntent().getExtras());
		ft.replace(R.id.container, fragment);
		ft.commit();
		
	}

}
