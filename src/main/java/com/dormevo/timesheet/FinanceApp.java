/*
 * Application class that sets up process-wide state at startup and caches which subscriptions are
 * active. onCreate stores the instance, prepares the database singleton, and applies the saved
 * decimal places and theme before any screen runs. updatePurchases rebuilds a map of auto-renewing
 * purchases, and the has-checks look product ids up in it.
 */
package com.dormevo.timesheet;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.dormevo.finance.library.BaseFinanceApp;
import com.dormevo.finance.library.bean.GooglePurchase;

import app.common.MoneyMath;
import app.database.SchemaCreator;
import app.database.TimesheetDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinanceApp extends BaseFinanceApp {

    public static int homeNavId = R.id.navHome;
    public static FinanceApp instance;
    /**
     * Maps product id to order id and holds only the auto-renewing purchases from the last
     * updatePurchases call; it is empty until that call.
     */
    public static Map<String, String> activePurchases = new HashMap<>();

    /**
     * Whether user has advance subscription.
     */
    public static boolean hasAdvanceSubscription() {
        // The yearly product is looked up first and the monthly one only when yearly is missing;
        // either one counts as a subscription.
        String v = activePurchases.get("com.dormevo.timesheet.advance.yearly");
        if (v == null) {
            v = activePurchases.get("com.dormevo.timesheet.advance.monthly");
        }
        return v != null;
    }

    /**
     * Whether user has standard subscription.
     */
    public static boolean hasStandardSubscription() {
        String v = activePurchases.get("com.dormevo.timesheet.standard.yearly");
        if (v == null) {
            v = activePurchases.get("com.dormevo.timesheet.standard.monthly");
        }
        return v != null;
    }

    /**
     * Whether user has purchase the product.
     */
    public static boolean hasPurchase(String productId) {
        return activePurchases.get(productId) != null;
    }

    /**
     * Update cache.
     */
    public static void updatePurchases(List<GooglePurchase> list) {
        // A new map replaces the old one instead of clearing it, so the checks read either the old
        // map or the new one, never a half-filled one.
        activePurchases = new HashMap<>(list.size());
        for (GooglePurchase p : list) {
            if (p.isAutoRenewing()) {
                activePurchases.put(p.getProductId(), p.getOrderId());
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The schema creator is assigned before the database is built, and the class lock lets
        // only one caller create the database instance.
        TimesheetDatabase.schemaCreator = new SchemaCreator(this);
        synchronized (TimesheetDatabase.class) {
            if (TimesheetDatabase.instance == null) {
                TimesheetDatabase.instance = new TimesheetDatabase(this);
            }
        }
        getResources();
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The decimal places default to 2 and the theme to 1 when nothing is saved, and the theme
        // value is passed straight to setDefaultNightMode.
        MoneyMath.scale = pref.getInt("prefDecimalPlace", 2);
        int theme = pref.getInt("prefTheme", 1);
        AppCompatDelegate.setDefaultNightMode(theme);
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }
}
