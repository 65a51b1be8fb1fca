package app.ui.fragment;

import app.common.UiUtils;

public class BiweekStartListener implements UiUtils.DateSetListener {

	public final SettingsFragment2 parent;

	public BiweekStartListener(SettingsFragment2 parent) {
		this.parent = parent;
	}

	@Override
	public void onDateSelected(String dateVal) {
		// dateVal is handed on unchanged with the prefStartBiweek key.
		d.b.b.a.a_2.r(parent.sharedPrefs, "prefStartBiweek", dateVal);
	}
}
