/*
 * Base activity that gives its subclasses a navigation drawer, a header showing the date, login
 * and sync details, and sync and logout handling. Subclasses call initDrawerLayout from onCreate;
 * it sets up the layout, toolbar, drawer toggle and header, and registers SyncReceiver for local
 * "broadcastSync" broadcasts, which onDestroy unregisters. Selecting a drawer item usually starts
 * the target activity and finishes this one, and the chosen id is stored in FinanceApp.homeNavId,
 * which the back button uses to go home before exiting. Header taps ask for a sync, type 2 for
 * logout after a confirmation or type 3 for a manual sync, and show a progress dialog.
 * SyncReceiver dismisses that dialog and, on success, either clears the account, preferences and
 * local tables and opens the login screen, or refreshes the shown sync time.
 */
package com.dormevo.timesheet;

import app.util.DateUtil;
import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.UiUtils;
import app.db.task.SyncWriter;
import app.db.task.TableResetTask;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.dialog.ProgressDialog;
import app.prefs.AppUtils;
import app.prefs.Navigator;


public class DrawerBaseActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Its dbHelper runs the table reset when a logout sync succeeds.
     */
    public SyncWriter logoutController;
    public LinearLayout llSignIn, llToday;
    /**
     * Assigned only for subscribers; otherwise it stays null and the onClick comparison against it
     * never matches.
     */
    public LinearLayout llCloudSync;
    public TextView syncDateView;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public Navigator navigationHelper;
    /**
     * Shared between onClick, which shows it, and SyncReceiver, which dismisses it.
     */
    public ProgressDialog progressDialog;
    public NavigationView navView;
    public SyncReceiver syncReceiver;

    /**
     * Calls super.onCreate itself, so a subclass calls this in place of super.onCreate and must do
     * so before touching any views.
     */
    public void initDrawerLayout(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Set a Toolbar to replace the ActionBar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navigationHelper = new Navigator(this);
        logoutController = new SyncWriter(this);

        // set up the drawer and its navigation view
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);

        // The toggle is added as a drawer listener and syncState aligns the toolbar icon with the
        // drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // register the toggle as drawer listener and sync its indicator with the drawer state
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // set up navigation header
        View navHeaderView = navView.getHeaderView(0);
        TextView timeView = navHeaderView.findViewById(R.id.tvDate);
        // Today's date in dateFormat, followed by the "E" pattern, which gives the short weekday
        // name.
        String date = DateUtil.formatDate(DateUtil.getToday(), dateFormat) + " " + DateUtil.formatDate(DateUtil.getToday(), "E");
        timeView.setText(date);
        llToday = navHeaderView.findViewById(R.id.llToday);
        llToday.setOnClickListener(this);
        llSignIn = navHeaderView.findViewById(R.id.llSignIn);
        llSignIn.setOnClickListener(this);
        syncDateView = navHeaderView.findViewById(R.id.tvSyncDate);

        String loginName = preferenceHelper.getLoginName();
        // With no stored login name, the header views keep their layout defaults.
        if (!TextUtils.isEmpty(loginName)) {
            TextView nameView = navHeaderView.findViewById(R.id.tvSign);
            nameView.setText(loginName);
            TextView emailView = navHeaderView.findViewById(R.id.tvEmail);
            emailView.setText(preferenceHelper.getLoginEmail());
        }

        //set for cloud sync
        if (FinanceApp.hasStandardSubscription() || FinanceApp.hasAdvanceSubscription()) {
            // Sync controls and the last sync time are wired up only for standard or advance
            // subscribers.
            llCloudSync = navHeaderView.findViewById(R.id.llCloudSync);
            llCloudSync.setOnClickListener(this);
            TextView syncStatus = navHeaderView.findViewById(R.id.tvCloudSync);
            syncStatus.setText(R.string.lbSynchronized);
            String syncDate = DateUtil.formatMillis(preferenceHelper.getSyncTime(), dateFormat + " " + timeFormat);
            syncDateView.setText(syncDate);
        }

        // hide support below Lollipop
        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 the support item is hidden.
            Menu menu = navView.getMenu();
            MenuItem supportItem = menu.findItem(R.id.navSupport);
            supportItem.setVisible(false);
        }

        // report current fragment in the drawer
        navView.setCheckedItem(FinanceApp.homeNavId);

        // register a broadcast receiver for sync
        IntentFilter f = new IntentFilter("broadcastSync");
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app with
        // the "broadcastSync" action arrive here.
        syncReceiver = new SyncReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, f);
    }

    @Override
    public void onStop() {
        super.onStop();
        // if the drawer is currently open and we start another activity, it'll stay there
        // when we come back to this Activity later.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Undoes the registration made in initDrawerLayout before calling super.
     */
    @Override
    public void onDestroy() {
        // unregister the sync receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        // The receiver is unregistered before super.onDestroy, matching the registration made in
        // initDrawerLayout.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to home if another item was last chosen,
        // and only finishes once home is current.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (FinanceApp.homeNavId != R.id.navHome) {
            // Goes through onNavigationItemSelected so that homeNavId, drawer closing and
            // analytics run the same way as for a tap.
            MenuItem menuItem = navView.getMenu().findItem(R.id.navHome);
            onNavigationItemSelected(menuItem);
        } else {
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {

        // Most branches start an activity and finish this one; Purchase does so only when the
        // network is up, and Share and Rate leave this activity open.
        int id = item.getItemId();
        if (id == R.id.navHome) {
            Navigator.startMain(this);
            finish();
        } else if (id == R.id.navTime) {
            startActivity(new Intent(this, WorkTimeListActivity.class));
            finish();
        } else if (id == R.id.navInvoice) {
            startActivity(new Intent(this, InvoiceListActivity.class));
            finish();
        } else if (id == R.id.navStatistic) {
            startActivity(new Intent(this, StatisticActivity.class));
            finish();
        } else if (id == R.id.navProject) {
            startActivity(new Intent(this, ProjectListActivity.class));
            finish();
        } else if (id == R.id.navClient) {
            startActivity(new Intent(this, ClientListActivity.class));
            finish();
        } else if (id == R.id.navTag) {
            startActivity(new Intent(this, TagListActivity.class));
            finish();
        } else if (id == R.id.navSetting) {
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        } else if (id == R.id.navPurchase) {
            if (UiUtils.isNetworkAvailable(this)) {
                startActivity(new Intent(this, PurchaseActivity.class));
                finish();
            }else {
                Toast.makeText(this, R.string.networkMsgChecking, Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.navShare) {
            // The string action and extra are those of Intent.ACTION_SEND and EXTRA_TEXT; msgShare
            // is filled with the app name and the store URL.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT",
                    String.format(navigationHelper.resources.getString(R.string.msgShare),
                            navigationHelper.resources.getString(R.string.app_name),
                            navigationHelper.resources.getString(R.string.googlePlayUrl)));
            navigationHelper.activity.startActivity(
                    Intent.createChooser(intent, navigationHelper.resources.getString(R.string.shareWith)));
        } else if (id == R.id.navRate) {
            navigationHelper.rateApp();
        } else if (id == R.id.navSupport) {
            startActivity(new Intent(this, HelpActivity.class));
            finish();
        } else if (id == R.id.navSuggestion) {
            startActivity(new Intent(this, SuggestionListActivity.class));
            finish();
        }

        // Recorded for every item, including Share, Rate and a Purchase tap without network,
        // although none of these opens a new screen.
        FinanceApp.homeNavId = id;

        // close the drawer
        drawerLayout.closeDrawer(GravityCompat.START);

        //track google analytic
        if (id == R.id.navShare) {
            // Share is logged as a Firebase SHARE event, while all other items go through
            // logSelectContent, both keyed by the item's resource name.
            String resName = resources.getResourceName(item.getItemId());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, resName);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, resName);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "clickShare");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);
        } else {
            AppUtils.logSelectContent(firebaseAnalytics, "nav_drawer_content",
                    resources.getResourceName(item.getItemId()),
                    resources.getResourceName(item.getItemId()));
        }

        // Returning true marks the item as the selected one in the navigation view.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Needs the network. Subscribers and others see different warnings, but confirming either
        // one requests the same type 2 logout sync.
        if (view == llSignIn) {
            if(UiUtils.isNetworkAvailable(this)){
                if (FinanceApp.hasStandardSubscription() || FinanceApp.hasAdvanceSubscription()) {
                    BaseDialog dialog = new MessageDialog(this, R.string.logout_warning, true);
                    dialog.resultListener = new BaseDialog.ResultListener() {
                        @Override
                        public void onResult(Object result) {
                            // Kept in the field so that SyncReceiver can dismiss it when the
                            // result arrives.
                            progressDialog = ProgressDialog.show(DrawerBaseActivity.this, null, true, null);
                            AppUtils.requestSyncNow(DrawerBaseActivity.this, 2, preferenceHelper.getLoginEmail());
                        }
                    };
                    dialog.dialog.setOnShowListener(new BaseDialog.DialogShowListener(dialog));
                    dialog.dialog.show();
                } else {
                    BaseDialog dialog = new MessageDialog(this, R.string.exit_warning, true);
                    dialog.resultListener = new BaseDialog.ResultListener() {
                        @Override
                        public void onResult(Object result) {
                            progressDialog = ProgressDialog.show(DrawerBaseActivity.this, null, true, null);
                            AppUtils.requestSyncNow(DrawerBaseActivity.this, 2, preferenceHelper.getLoginEmail());
                        }
                    };
                    dialog.dialog.setOnShowListener(new BaseDialog.DialogShowListener(dialog));
                    dialog.dialog.show();
                }
            }else{
                Toast.makeText(this, R.string.networkMsgChecking, Toast.LENGTH_LONG).show();
            }

        } else if (view == llCloudSync) {
            // Type 3 is a manual sync, handled in SyncReceiver by refreshing the sync date.
            progressDialog = ProgressDialog.show(this, null, true, null);
            AppUtils.requestSyncNow(this, 3, preferenceHelper.getLoginEmail());
        }
    }

    /**
     * Receives sync results and updates the drawer accordingly.
     */
    public class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Remove Progress dialog if has
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // With no extras, type stays 0 and status stays "", which leads to the generic failure
            // toast.
            int syncType = 0;
            String syncServerStatus = "";
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                syncType = bundle.getInt("syncType");
                syncServerStatus = bundle.getString("syncServerStatus");
            }
            // Status "1" is success, "10" asks the user to restart the app, and any other value
            // shows a generic failure.
            if ("1".equals(syncServerStatus)) {
                if (syncType == 2) {
                    //if it is sync logout, remove account.
                    Account account = AppUtils.createSyncAccount(DrawerBaseActivity.this, preferenceHelper.getLoginEmail());
                    // Sync for the account is turned off, any running sync is cancelled and the
                    // periodic sync is removed, all for the same provider authority.
                    ContentResolver.setIsSyncable(account, "com.dormevo.timesheet.provider", 0);
                    ContentResolver.cancelSync(account, "com.dormevo.timesheet.provider");
                    ContentResolver.removePeriodicSync(account, "com.dormevo.timesheet.provider", Bundle.EMPTY);

                    //delete sync status
                    PreferenceManager.getDefaultSharedPreferences(DrawerBaseActivity.this)
                            .edit().putBoolean("setup_complete", false).commit();
                    //delete sync email
                    preferenceHelper.preferences.edit().putString("prefLoginEmail", "").apply();
                    //delete prefer time
                    preferenceHelper.setSyncTime(0);
                    preferenceHelper.setElapsedTime(0);

                    //delete user preferences
                    SharedPreferences.Editor editor = preferenceHelper.preferences.edit();
                    // After the individual resets, every entry in the helper's preference store is
                    // cleared.
                    editor.clear();
                    editor.commit();

                    //delete user local data
                    logoutController.dbHelper.runTask(new TableResetTask(logoutController));

                    //track logout
                    AppUtils.logSelectContent(firebaseAnalytics, "nav_drawer_content",
                            "logout", "logout");
                    // CLEAR_TOP together with finish takes the user to the login screen after the
                    // local data has been wiped.
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(DrawerBaseActivity.this, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DrawerBaseActivity.this.startActivity(loginIntent);
                    finish();

                } else if (syncType == 3) {

                    // syncDateView is always assigned in initDrawerLayout, so this refresh works
                    // even where the sync views were not wired up.
                    syncDateView.setText(DateUtil.formatMillis(preferenceHelper.getSyncTime(), dateFormat + " " + timeFormat));
                    Toast.makeText(DrawerBaseActivity.this, R.string.mgs_sync_complete, Toast.LENGTH_SHORT).show();

                    //track manual sync
                    AppUtils.logSelectContent(firebaseAnalytics, "nav_drawer_content",
                            "manual sync", "manual sync");
                }

            } else if ("10".equals(syncServerStatus)) {
                Toast.makeText(DrawerBaseActivity.this, R.string.msgSyncFailRestartApp, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DrawerBaseActivity.this, R.string.mgs_sync_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
