package com.dormevo.finance.library;

import android.app.Application;

import com.dormevo.timesheet.FinanceApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.prefs.Session;

/**
 * Base application of the finance apps: keeps the single instance, the analytics handle and the
 * shared preferences read through Session.
 */
public abstract class BaseFinanceApp extends Application {

    public static BaseFinanceApp app;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * True only while a standard or an advance subscription is active.
     */
    public static boolean isPurchased() {
        return FinanceApp.hasStandardSubscription() || FinanceApp.hasAdvanceSubscription();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        refresh();
    }

    /**
     * Re-reads the shared preferences into Session, e.g. after settings were changed.
     */
    public void refresh() {
        Session.load(this);
    }

    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return firebaseAnalytics;
    }

    public FirebaseAnalytics getAnalytics() {
        return getFirebaseAnalytics();
    }

    public abstract String getAppId();
}
