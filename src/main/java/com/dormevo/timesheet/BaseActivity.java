/*
 * Gives every screen a common setup: the base context gets the app locale, and onCreate loads
 * preference helpers and display settings into public fields for subclasses to read. onCreate
 * builds the settings helpers first, then reads the date format, time pattern and default period
 * through them, and finally takes the analytics object from the application instance. Back press
 * always finishes the activity.
 */
package com.dormevo.timesheet;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.BasePrefs;
import app.common.ContextHelper;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;

/**
 * Base activity for all timesheet activity.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Public fields are filled in onCreate, so they are null or 0 until super.onCreate has run in
     * the subclass.
     */
    public FirebaseAnalytics firebaseAnalytics;
    public ContextHelper contextHelper;
    public String dateFormat;
    public String timeFormat;
    public Resources resources;
    public int defaultPeriod;
    public BasePrefs settings;
    public AppPreferences preferenceHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        // The wrap happens before super, so the activity's resources resolve under the app locale
        // rather than the system one.
        super.attachBaseContext(AppUtils.setAppLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getClass().asSubclass(getClass()).getSimpleName();
        resources = getResources();
        PreferenceManager.getDefaultSharedPreferences(this);
        settings = new BasePrefs(this);
        preferenceHelper = new AppPreferences(this);
        contextHelper = new ContextHelper(this);

        dateFormat = settings.getDateFormat();
        timeFormat = settings.getTimePattern();

        settings.getFirstDayOfWeek();

        // The period is stored as a string with default "2", so parseInt yields 2 when unset and
        // throws NumberFormatException for a non-numeric value.
        String defaultPeriodStr = settings.prefs.getString("prefDefaultPeriod", "2");
        defaultPeriod = Integer.parseInt(defaultPeriodStr);

        settings.prefs.getBoolean("prefDefaultDate", false);
        // Dereferences FinanceApp.instance directly, so the application object must be created
        // before any activity runs onCreate.
        firebaseAnalytics = FinanceApp.instance.getFirebaseAnalytics();
        getClass().getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();
        getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        getClass().getSimpleName();
    }

    @Override
    public void onPause() {
        super.onPause();
        getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getClass().getSimpleName();
    }

    @Override
    public void onStop() {
        super.onStop();
        getClass().getSimpleName();
    }

}
