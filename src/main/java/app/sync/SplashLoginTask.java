/*
 * Implements the HolidayLoadable contract in two steps, with loggedAccount carrying the result
 * from the first call to the second, so loadData must run before onLoadFinished. loadData attaches
 * the device's Android ID to the login account and posts the account as JSON to the login service.
 * On success it saves the name, email, account ID and device ID to default preferences and runs
 * the database upgrader. onLoadFinished then requests a sync and opens the main screen, or shows a
 * failure toast, and in both cases finishes the splash activity.
 */
package app.sync;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import app.common.HttpClient;
import app.database.TimesheetDatabase;
import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;
import app.prefs.DatabaseUpgrader;
import app.prefs.Navigator;
import app.util.InputValidator;

import com.dormevo.finance.library.bean.Account;
import com.dormevo.finance.library.bean.Device;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.SplashActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs the account in on the server and stores the returned account details.
 */
public class SplashLoginTask implements HolidayLoadable {
    public final SplashActivity activity;
    public final Account loginAccount;
    /**
     * Stays null until loadData gets a successful reply; onLoadFinished treats null as a failed
     * login.
     */
    public Account loggedAccount;

    public SplashLoginTask(SplashActivity activity, Account loginAccount) {
        this.activity = activity;
        this.loginAccount = loginAccount;
    }

    @Override
    public void loadData() {
        HttpClient httpClient = HttpClient.getInstance();
        activity.getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Device device = new Device();
        String androidId;
        try {
            // If the ID lookup throws, the device is sent with a null Android ID and the login
            // still goes ahead.
            androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
            androidId = null;
        }
        device.setAndroidId(androidId);
        loginAccount.setDevice(device);

        // A "serviceStatus" of "1" marks success, with the parsed Account under "serviceData"; any
        // other reply is stored raw as the status. If the post throws, the map stays empty and the
        // login counts as failed.
        final Map<String, Object> serviceData = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> request = new HashMap<>();
            request.put("account", loginAccount);
            String response = httpClient.post("https://api.example/timesheet/accountService/login.action",
                    gson.toJson(request));
            // Success is judged only by whether the reply contains a "userName" key, not by any
            // HTTP status.
            if (AppUtils.containsKey(response, "userName")) {
                serviceData.put("serviceData", gson.fromJson(response, Account.class));
                serviceData.put("serviceStatus", "1");
            } else {
                serviceData.put("serviceStatus", response);
            }
        } catch (Exception e) {
            InputValidator.handleException(e, e, e, null, null);
        }

        Account account = null;
        if ("1".equals(serviceData.get("serviceStatus"))) {
            account = (Account) serviceData.get("serviceData");
            Device device1 = account.getDevice();
            // Each value is written with its own editor and committed synchronously, so all four
            // are on disk before the database work below starts.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("prefLoginName", account.getUserName());
            editor.commit();
            SharedPreferences.Editor editor2 = prefs.edit();
            editor2.putString("prefLoginEmail", account.getEmail());
            editor2.commit();
            SharedPreferences.Editor editor3 = prefs.edit();
            editor3.putLong("prefAccountId", account.getId());
            editor3.commit();
            SharedPreferences.Editor editor4 = prefs.edit();
            editor4.putLong("prefDeviceId", device1.getId());
            editor4.commit();
        }
        loggedAccount = account;

        // The schema upgrade runs only after a successful login, on the shared database instance,
        // which is opened for it and closed again afterwards.
        if (loggedAccount != null) {
            SQLiteDatabase db = TimesheetDatabase.getInstance().open();
            DatabaseUpgrader dbUpgrader = new DatabaseUpgrader(db, activity);
            dbUpgrader.upgrade();
            TimesheetDatabase.getInstance().close();
        }
    }

    @Override
    public void onLoadFinished() {
        if (loggedAccount != null) {
            AppUtils.requestSyncNow(activity, 0, loggedAccount.getEmail());
            Navigator.startMain(activity);
        } else {
            Toast.makeText(activity, R.string.msg_login_fail, Toast.LENGTH_LONG).show();
        }
        // The splash screen is finished on both paths, so a failed login leaves the user with only
        // the toast.
        activity.finish();
    }

}
