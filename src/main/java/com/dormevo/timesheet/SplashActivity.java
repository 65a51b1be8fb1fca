/*
 * Entry screen that checks whether a newer app version is published, then routes the user. It
 * registers a default latest_app_version equal to the bundled "4.10.1", fetches remote values and
 * compares them with that version. A strictly newer remote version brings up a dialog that cannot
 * be dismissed, with a market button and an exit button. Any other outcome, including a failed
 * fetch, calls proceedToApp. That method sends users without a stored email or id to login.
 * Otherwise it either runs SplashLoginTask in the background or requests a sync and opens the main
 * screen.
 */
package com.dormevo.timesheet;

import app.util.DateUtil;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dormevo.finance.library.bean.Account;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.holiday.HolidayLoadTask;
import app.common.ChangelogReader;
import app.common.IntentHelper;
import app.sync.SplashExitListener;
import app.sync.SplashLoginTask;
import app.sync.SplashMarketListener;
import app.prefs.AppUtils;
import app.prefs.Navigator;

import d.e.b.z.d_2;
import d.e.b.z.g_2;
import d.e.b.z.h_2;
import d.e.b.z.k;
import d.e.b.z.m.f_2;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen. It checks the latest app version in remote config, then opens the login
 * screen or the main screen.
 */
public class SplashActivity extends BaseActivity {

    public static final int DEFAULT_STATUS = 0;
    public IntentHelper startupHelper;

    //Firebase Remote Config
    public g_2 remoteConfig;
    /**
     * Defaults keyed by parameter name; they are converted to strings below before being applied.
     */
    public HashMap<String, Object> remoteDefaults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startupHelper = new IntentHelper(this);

        //get current user in firebase
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        new StringBuilder().append("currentUser:").append(currentUser);


        //get the remote config instance
        d.e.b.g_2 firebaseApp = d.e.b.g_2.c();
        firebaseApp.a();
        remoteConfig = firebaseApp.d_4.a(k.class).c();
        //setting config settings
        h_2.b_2 configBuilder = new h_2.b_2();
        h_2 configSettings = new h_2(configBuilder, null);
        g_2 settingsConfig = remoteConfig;
        d.e.a.b.e.m.o.a_2.e(settingsConfig.b, new d.e.b.z.e_2(settingsConfig, configSettings));

        //set default remote config
        (remoteDefaults = new HashMap<>()).put("latest_app_version", "4.10.1");
        g_2 defaultsConfig = remoteConfig;
        Map<String, Object> defaults = remoteDefaults;
        HashMap<String, String> defaultValues = new HashMap<>();
        // Each default becomes a string: byte arrays are decoded with the platform default
        // charset, and every other value through toString.
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof byte[]) {
                defaultValues.put(entry.getKey(), new String((byte[]) value));
                continue;
            }
            defaultValues.put(entry.getKey(), value.toString());
        }
        // The labelled block lets a JSONException skip straight past the step that applies the
        // defaults, so no defaults are set in that case.
        setDefaults:
        {
            f_2 defaultConfigs;
            try {
                Date defaultFetchTime = f_2.f;
                new JSONObject();
                Date fetchTime = f_2.f;
                JSONArray emptyArray = new JSONArray();
                JSONObject emptyObject = new JSONObject();
                // The string map is wrapped in a JSONObject; that constructor is what can throw
                // JSONException below.
                JSONObject configs = new JSONObject(defaultValues);
                defaultConfigs = new f_2(configs, fetchTime, emptyArray, emptyObject);
            } catch (JSONException e) {
                Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                d.e.a.b.e.m.o.a_2.q(null);
                break setDefaults;
            }
            defaultsConfig.e.c(defaultConfigs).p(d.e.b.z.f_2.a);
        }

        //fetch and activate the remote config, then check the latest version
        g_2 fetchConfig = remoteConfig;
        d.e.b.z.m.k fetchHandler = fetchConfig.f;
        // The minimum fetch interval is read by key from a stored preference, with a class
        // constant as the fallback when unset.
        long minimumFetchInterval = fetchHandler.g.a.getLong("minimum_fetch_interval_in_seconds",
                d.e.b.z.m.k.i);
        fetchHandler.e.b().i(fetchHandler.c, new d.e.b.z.m.g_2(fetchHandler, minimumFetchInterval))
                .p(d_2.a).q(fetchConfig.b, new d.e.b.z.b_2(fetchConfig))
                .b(this, new d.e.a.b.m.c_2<Boolean>() {

            @Override
            public void a(d.e.a.b.m.g_2<Boolean> task) {
                if (task.o()) {
                    boolean updated = task.k();
                    remoteConfig.a("latest_app_version");
                    String config = remoteConfig.a("latest_app_version");
                    // The default equals the bundled version, so when no newer value is served the
                    // comparison is 0 and the app simply proceeds. Only a strictly greater remote
                    // version shows the dialog.
                    if (AppUtils.parseVersion(config).compareTo(AppUtils.parseVersion("4.10.1")) > 0) {
                        //lastest version
                        String lastestSyncTime = getString(R.string.updateVersionMsg);
                        // The update message is filled with the bundled version first and the
                        // remote version second.
                        String message = String.format(lastestSyncTime, "4.10.1",
                                config);
                        // setCancelable(false) forces the user to pick either the market button or
                        // the exit button.
                        new AlertDialog.Builder(SplashActivity.this)
                                .setIcon(R.drawable.launcher)
                                .setTitle(R.string.lastSyncTime)
                                .setMessage(message)
                                .setPositiveButton(R.string.btnConfirm,
                                        new SplashMarketListener(SplashActivity.this))
                                .setNegativeButton(R.string.btnCancel, new SplashExitListener
                                        (SplashActivity.this))
                                .setCancelable(false).show();
                    } else {
                        //proceed to app
                        proceedToApp();
                    }
                } else {
                    int status = DEFAULT_STATUS;
                    //proceed to app
                    proceedToApp();
                }
            }
        });
    }

    public final void proceedToApp() {
        Account account = preferenceHelper.getAccount();
        new StringBuilder().append("account:").append(account);
        // An empty email or an id of 0 counts as not logged in. CLEAR_TOP plus finish removes the
        // splash screen from the back stack.
        if (TextUtils.isEmpty(account.getEmail()) || account.getId() == 0) {
            // login page
            Intent intent;
            intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            String loginMessage = "Login email:" + account.getEmail();
            DateUtil.log(loginMessage);

            ChangelogReader cl = new ChangelogReader(this);
            // When the changelog's current and last versions differ, SplashLoginTask runs on the
            // thread pool. When they match, a sync is requested for the stored email and the main
            // screen opens at once.
            if (!cl.currentVersion.equals(cl.lastVersion)) {
                // run the login task in the background
                HolidayLoadTask task = new HolidayLoadTask(new SplashLoginTask(this, account),
                        this, false);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                //sync up first
                AppUtils.requestSyncNow(SplashActivity.this, 0, account.getEmail());
                //redirect to main activity
                Navigator.startMain(SplashActivity.this);
                finish();
            }
        }
    }


}
