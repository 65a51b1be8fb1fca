/*
 * Base fragment that the other fragments extend for shared context and settings. onAttach keeps
 * the host as an AppCompatActivity. onCreate, which runs after onAttach, uses that activity to
 * build the preference helpers and currency formatter and to cache date, time, week-start and
 * hour-format settings. Subclasses and their listeners read these public fields directly, for
 * example dbHelper for filters and login data and formatter for amounts. The remaining lifecycle
 * overrides only call through to the superclass.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.common.BasePrefs;
import app.common.CurrencyFormatter;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;

public class SettingsFragment extends Fragment {
    public AppCompatActivity activity;
    public AppPreferences dbHelper;
    public BasePrefs settings;
    public SharedPreferences prefs;
    public Resources resources;
    public CurrencyFormatter formatter;
    public String dateFormat, timePattern, shortDateFormat;
    public int firstDayOfWeek;
    public boolean useDefaultDate;
    public int hourFormat;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String tag = getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs activity, which is already set because onAttach runs before onCreate.
        resources = getResources();
        settings = new BasePrefs(activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        dbHelper = new AppPreferences(activity);
        formatter = new CurrencyFormatter(activity);

        dateFormat = settings.getDateFormat();
        // Derived from the full date format just read, so it follows the user's chosen format.
        shortDateFormat = AppUtils.toShortDateFormat(resources, dateFormat);
        timePattern = settings.getTimePattern();
        firstDayOfWeek = settings.getFirstDayOfWeek();
        useDefaultDate = settings.isUseDefault();
        settings.preferences.getBoolean("prefDefaultDate", false);
        hourFormat = settings.getHourFormat();
    }

    @Override
    public void onStart() {
        super.onStart();
        String tag = getClass().getSimpleName();
    }

    @Override
    public void onPause() {
        super.onPause();
        String tag = getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        String tag = getClass().getSimpleName();
    }

    @Override
    public void onStop() {
        super.onStop();
        String tag = getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String tag = getClass().getSimpleName();
    }
}
