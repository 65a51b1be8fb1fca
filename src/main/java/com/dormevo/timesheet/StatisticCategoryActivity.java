package com.dormevo.timesheet;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ui.fragment.StatisticCategoryFragment;

import b.n.d.e0;

public class StatisticCategoryActivity extends DrawerBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initDrawerLayout(savedInstanceState, R.layout.activity_drawer);
		
		FragmentManager fm = getSupportFragmentManager();
		e0 ft = new b.n.d.a_2(fm);
		StatisticCategoryFragment fragment = new StatisticCategoryFragment();
		// Intent extras are forwarded to the fragment as its arguments.
		fragment.setArguments(getIntent().getExtras());
		ft.h(R.id.container, fragment);
		ft.d();
		
	}

}
