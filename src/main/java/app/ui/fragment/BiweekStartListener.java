/*
 * Date-selection callback that saves the chosen date string under prefStartBiweek in the settings
 * fragment's shared preferences.
 */
package app.ui.fragment;

import app.util.InputValidator;
import app.common.UiUtils;

public class BiweekStartListener implements UiUtils.DateSetListener {

	public final SettingsFragment2 parent;

	public BiweekStartListener(SettingsFragment2 parent) {
		this.parent = parent;
	}

	@Override
	public void onDateSelected(String dateVal) {
		InputValidator.putString(parent.sharedPrefs, "prefStartBiweek", dateVal);
	}
}
