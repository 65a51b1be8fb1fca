/*
 * Sets up the main screen: builds the drawer layout, records app-version changes, and hosts the
 * punch fragment, along with billing, a rate prompt and a push-message topic for the account.
 * Version handling compares the version the ChangelogReader last saw with the current one and then
 * stores the current one, so the update branch runs only once per new version. Activity results
 * and the punch-in button are passed on to the PunchFragment held in timesheetFragment. Purchase
 * updates from the BillingManager start a background holiday sync.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.timesheet.bean.Preference;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.base.billing.BillingManager;
import app.holiday.SilentHolidayLoadTask;
import app.common.ChangelogReader;
import app.sync.MainPurchaseSync;
import app.ui.fragment.PunchFragment;
import app.db.task.DataManager;
import app.db.task.PreferenceUpdateAction;
import app.prefs.AppPreferences;
import app.prefs.Navigator;
import app.prefs.RateDialog;

import java.util.List;

public class MainActivity extends DrawerBaseActivity {

    public Button punchInButton;
    public BillingManager billingClient;
    public static final int DEFAULT_CODE = 0;
    public PunchFragment timesheetFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        initDrawerLayout(savedInstanceState, R.layout.activity_main);

        PreferenceManager.getDefaultSharedPreferences(this);
        DataManager dataHelper = new DataManager(this);
        new AppPreferences(this);

        // provide some help if we're starting the app for the first time
        ChangelogReader cr = new ChangelogReader(this);
        // An empty previous version leads to the help screen only when prefInstallCount reads 1,
        // which is also its default when the key is unset.
        if ("".equals(cr.previousVersion)) {
            int openCount = preferenceHelper.preferences.getInt("prefInstallCount", 1);
            if (openCount == 1) {
                Navigator.startHelpDetail(this, 0, true);
            }
        } else if (!cr.previousVersion.equals(cr.currentVersion)) {
            // update the version name and code in database
            Preference preference = new Preference("String", "" + preferenceHelper.getAccountId() + preferenceHelper.getDeviceId() + "com.dormevo.timesheet", cr.currentVersion);
            // On a version change, the new version name and a database version of "42" are written
            // as Preference records keyed by account id, device id and name, each through the
            // DataManager's executor.
            dataHelper.repository.execute(new PreferenceUpdateAction(dataHelper, preference));
            preference = new Preference("Integer", "" + preferenceHelper.getAccountId() + preferenceHelper.getDeviceId() + "databaseVersion", "42");
            dataHelper.repository.execute(new PreferenceUpdateAction(dataHelper, preference));
        }

        // remember the current version as seen
        SharedPreferences.Editor editor = cr.preferences.edit();
        // These are written after the comparison above, so the next launch compares against this
        // version and the update branch does not repeat.
        editor.putString("PREFS_VERSION_KEY", cr.currentVersion);
        editor.putInt("PREFS_VERSION_CODE_KEY", cr.currentVersionCode);
        editor.apply();

        punchInButton = findViewById(R.id.btnPunchIn);

        billingClient = new BillingManager(this, new BillingCallback(),
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        FragmentManager appFrag = getSupportFragmentManager();
        FragmentTransaction transaction = appFrag.beginTransaction();

        // A fresh start adds a new PunchFragment that receives the launch extras. After recreation
        // the restored fragment is looked up instead, which keeps a second one from being added to
        // the container.
        if (savedInstanceState == null) {
            timesheetFragment = new PunchFragment();
            timesheetFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.container, timesheetFragment);
            transaction.commit();
        } else {
            timesheetFragment = (PunchFragment) appFrag.findFragmentById(R.id.container);
        }

        // The rate prompt may appear once at least one day and three launches have passed, with
        // its crash handler turned off.
        RateDialog rateDialog = new RateDialog(this);
        rateDialog.minDays = 1L;
        rateDialog.minLaunchCount = 3L;
        rateDialog.crashHandlerEnabled = false;
        rateDialog.maybeShowRatePrompt(false);

        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // Subscribes to a topic named "accountId_" followed by the account id, for example
        // "accountId_17".
        String topic = "accountId_" + preferenceHelper.getAccountId();
        messaging.subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The BillingManager created in onCreate holds a callback into this activity, so it is
        // released here.
        if (billingClient != null) {
            billingClient.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the fragment, so requests it started through this activity
        // still reach it.
        timesheetFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Punch-in is handed to the fragment, and the button hides only when the fragment exists.
        // Every other view goes to the drawer base class.
        if (id == R.id.btnPunchIn) {
            if (timesheetFragment != null) {
                timesheetFragment.punchIn();
                punchInButton.setVisibility(View.GONE);
            }
        } else {
            super.onClick(view);
        }
    }

    public class BillingCallback implements BillingManager.BillingListener {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Each purchase update runs a SilentHolidayLoadTask that wraps MainPurchaseSync, off
            // the main thread on the shared thread pool rather than the serial executor.
            new SilentHolidayLoadTask(new MainPurchaseSync(MainActivity.this, purchases))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

        @Override
        public void onBillingDisconnected() {
        }

        @Override
        public void onSetupFinished(String sku, BillingResult billingResult) {
            int responseCode = billingResult.getResponseCode();
        }
    }
}
