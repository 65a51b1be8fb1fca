/*
 * Date listener that commits the chosen date as the four-week start preference, refreshes that
 * key's summary through the fragment's updater, then shows the stored value as the preference
 * summary.
 */
package app.ui.fragment;

import app.common.UiUtils;

public class FourWeekStartListener implements UiUtils.DateSetListener {

    public final SettingsFragment2 fragment;

    public FourWeekStartListener(SettingsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(String date) {
        this.fragment.appSettings.preferences.edit().putString("prefStartFourWeek", date).commit();
        this.fragment.summaryUpdater.update("prefStartFourWeek");
        SettingsFragment2 settings = this.fragment;
        settings.startFourWeekPref.setSummary(settings.appSettings.getStartFourWeek());
    }
}
