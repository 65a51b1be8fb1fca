/*
 * Drives the app's account flows end to end under Robolectric. Each test starts from
 * Jobs.freshProcess and a running backend, acts through the real activities, repositories and sync
 * adapter, then checks both the device's state (AppPreferences, repositories, toasts, dialogs) and
 * the tables the server stored. signIn goes through the launch path and the sign-in result, sync
 * plays the sync framework's part by running a pending request through SyncService, and stored
 * reads a table from the in-process backend. Order matters: sync asserts that a request is
 * pending, so each test must first do something that requests one.
 */
package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.timesheet.bean.Field;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.service.SyncService;
import com.dormevo.timesheet.service.TimeMessagingService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import app.db.task.ProjectRepo;
import app.db.task.TagLoader;
import app.db.task.TimeManager;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;

/**
 * Sign in (first: defaults and demo data; later, on another device: the server backup), log
 * out, cloud sync, a push message starts a sync; all against the backend stand-in. The sync
 * framework does not run adapters under Robolectric: sync() does its part.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncJobsTest {

    /**
     * The product id bought in subscribe; cloud sync from the drawer and push-started syncs only
     * happen once this subscription is held.
     */
    static final String SUBSCRIPTION = "com.dormevo.timesheet.standard.monthly";

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh process and a started backend; tearDown stops the backend
        // and clears the test account, so each test signs in from nothing.
        Jobs.freshProcess();
        Jobs.backend();
    }

    @After
    public void tearDown() {
        Jobs.stopBackend();
        // Clearing the Google test account through its static setter keeps one test's sign-in from
        // carrying into the next.
        GoogleSignIn.setTestAccount(null, null);
    }

    /** Signs in on the login screen the start opens, as the sign-in stand-in answers. */
    static LoginActivity signIn(String androidId, String email) {
        // The android_id setting is what tells devices apart: signing in again under another id
        // gets a new device id and a higher installCount on the server.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", androidId);
        GoogleSignIn.setTestAccount(email, "Ann");
        LoginActivity login = (LoginActivity) AppStartTest.start();
        login.findViewById(R.id.signInButton).performClick();
        // The sign-in button starts an activity for a result; the test builds that activity from
        // the request and feeds its result code and intent back to the login screen, as the system
        // would.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity hub = Robolectric.buildActivity(AppStartTest.classOf(request), request).setup().get();
        shadowOf(login).receiveResult(request, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        Jobs.settle();
        return login;
    }

    /** The sync framework's part: runs the sync requested for email through the app's SyncService adapter. */
    static Bundle sync(String email) {
        Account account = new Account(email, AppUtils.ACCOUNT_TYPE);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, AppUtils.AUTHORITY);
        // The code under test must already have requested a sync; the counter is reset so that a
        // later call checks for a fresh request rather than this one.
        assertTrue("no sync requested", status.syncRequests > 0);
        status.syncRequests = 0;
        // The extras are copied before the adapter runs, so callers can read syncType from the
        // returned bundle afterwards.
        Bundle extras = new Bundle(status.syncExtras);
        // setupService creates the service so that its static syncAdapter exists; onPerformSync is
        // then called directly, with a null provider client and a new SyncResult that is not
        // checked.
        Robolectric.setupService(SyncService.class);
        SyncService.syncAdapter.onPerformSync(account, extras, AppUtils.AUTHORITY, null, new SyncResult());
        Jobs.settle();
        return extras;
    }

    static int syncRequests(String email) {
        // Reads the pending request count without resetting it, so a test can compare counts
        // before and after a push message.
        return ShadowContentResolver.getStatus(new Account(email, AppUtils.ACCOUNT_TYPE), AppUtils.AUTHORITY).syncRequests;
    }

    /** Buys the subscription through the billing stand-in; MainActivity's callback tells the server. */
    static void subscribe() {
        d.b.a.a.c.setPurchase("com.dormevo.timesheet", SUBSCRIPTION, "GPA.1", true);
        Jobs.settle();
        // The app-wide flag must already be set here, because the drawer, sync and push steps that
        // follow depend on it.
        assertTrue(FinanceApp.hasStandardSubscription());
    }

    static server.SyncStore.Table stored(String email, String table) {
        server.Backend b = server.Main.backend();
        // Server tables are keyed by the account's server id, so the email is first resolved to
        // that id.
        return b.sync.table(b.accounts.findByEmail(email).id, table);
    }

    static List<String> projectNames() {
        List<String> names = new ArrayList<>();
        for (Field f : new ProjectRepo(RuntimeEnvironment.getApplication()).loadFields()) {
            names.add(f.getName());
        }
        return names;
    }

    static void addEntry(String date, String notes) {
        Project p = new Project();
        // A new project is saved first so that its uid exists for the time row; every entry runs
        // from 09:00 to 17:00 on the given date.
        p.setName("Site " + notes);
        new ProjectRepo(RuntimeEnvironment.getApplication()).saveProject(p);
        Time t = new Time();
        t.setProjectUid(p.getUid());
        t.setDate1(date);
        t.setTime1("09:00");
        t.setDate2(date);
        t.setTime2("17:00");
        t.setNotes(notes);
        new TimeManager(RuntimeEnvironment.getApplication()).insertTime(t, new ArrayList<>(), new ArrayList<>(), p);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; it returns at the first match and false if none is found.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void firstSignInCreatesTheAccountWithDefaultsAndDemoData() {
        LoginActivity login = signIn("device-a", "ann@mail.example");
        server.Accounts.Account account = server.Main.backend().accounts.findByEmail("ann@mail.example");
        // installCount 1 marks the first install for this email; a sign-in on another device
        // raises it to 2.
        assertEquals(1, account.installCount);
        AppPreferences prefs = new AppPreferences(login);
        assertEquals(account.id, prefs.getAccountId());
        assertEquals(account.devices.get(0).id, prefs.getDeviceId());
        assertEquals("USD", prefs.settings.getString("prefCurrencyCode", null));
        // Four demo projects and four tags are created on the device at first sign-in, and the
        // first sync must carry the same counts to the server.
        assertEquals(4, projectNames().size());
        assertTrue(projectNames().contains(login.getString(R.string.demoProjectNameOvertime)));
        assertEquals(4, new TagLoader(login).loadTagMap().size());
        // A successful sign-in finishes the login screen, and MainActivity is the screen expected
        // next.
        assertTrue(login.isFinishing());
        Jobs.follow(MainActivity.class);
        // the first sync takes the demo data and the defaults to the server
        sync("ann@mail.example");
        assertEquals(4, stored("ann@mail.example", "PROJECT").size());
        assertEquals(4, stored("ann@mail.example", "TAG").size());
        assertTrue(stored("ann@mail.example", "PREFERENCE").size() > 0);
    }

    @Test
    public void laterSignInOnAnotherDeviceRestoresTheServerBackup() {
        signIn("device-a", "ann@mail.example");
        sync("ann@mail.example");
        long deviceA = new AppPreferences(RuntimeEnvironment.getApplication()).getDeviceId();
        Project local = new Project();
        local.setName("Never synced");
        new ProjectRepo(RuntimeEnvironment.getApplication()).saveProject(local);
        // Five is the four demo projects plus one local project that is never synced, which the
        // restore on the other device must drop.
        assertEquals(5, projectNames().size());
        // the other device has no account stored yet
        new AppPreferences(RuntimeEnvironment.getApplication()).preferences.edit().clear().commit();
        signIn("device-b", "ann@mail.example");
        assertEquals(2, server.Main.backend().accounts.findByEmail("ann@mail.example").installCount);
        assertEquals(4, projectNames().size());
        assertFalse(projectNames().contains("Never synced"));
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        assertEquals("ann@mail.example", prefs.getLoginEmail());
        // A device id different from device-a's shows that the server registered device-b
        // separately.
        assertNotEquals(deviceA, prefs.getDeviceId());
        Jobs.follow(MainActivity.class);
    }

    @Test
    public void subscriberSyncsFromTheDrawerAndGetsOtherDevicesChanges() throws Exception {
        MainActivity main = Jobs.startMain();
        // Before subscribing, the cloud-sync view is null, so only a subscriber's main screen has
        // it; reopening Home from the drawer gives a MainActivity that does.
        assertEquals(null, main.llCloudSync);
        subscribe();
        MainActivity again = (MainActivity) Jobs.drawer(main, R.id.navHome);
        addEntry("2026-03-02", "first");
        addEntry("2026-03-03", "second");
        again.llCloudSync.performClick();
        // The cloud-sync button puts syncType 3 into the request extras.
        assertEquals(3, sync("first@mail.example").getInt("syncType"));
        assertEquals(again.getString(R.string.mgs_sync_complete), ShadowToast.getTextOfLatestToast());
        server.SyncStore.Table times = stored("first@mail.example", "TIMES");
        assertEquals(2, times.size());

        // another device changes the first entry
        String uid = times.rows.keySet().iterator().next();
        // The server row is copied, and its updateVersion is raised by 1000 so it is newer than
        // the device's copy; posting it straight to the synchronise action acts as another
        // device's upload.
        JsonObject row = times.rows.get(uid).deepCopy();
        row.addProperty("notes", "changed elsewhere");
        row.addProperty("updateVersion", row.get("updateVersion").getAsLong() + 1000);
        JsonObject data = new JsonObject();
        data.addProperty("tableName", "TIMES");
        data.add("updateServerList", new com.google.gson.JsonArray());
        data.getAsJsonArray("updateServerList").add(row);
        JsonObject request = new JsonObject();
        request.add("transferData", data);
        app.common.HttpClient.getInstance().post(
                "https://api.example/timesheet/syncDataV2Service/synchronise.action", request.toString());
        again.llCloudSync.performClick();
        sync("first@mail.example");
        boolean arrived = false;
        for (Time t : new TimeManager(again).loadTimes("2026-03-01", "2026-03-31")) {
            // The changed notes must arrive on the entry with the same uid, which shows that the
            // next sync pulled the newer server row into the local database.
            arrived |= uid.equals(t.getUid()) && "changed elsewhere".equals(t.getNotes());
        }
        assertTrue(arrived);
    }

    @Test
    public void pushMessageStartsASyncOnlyForASubscriberAndOnlyFromAnotherDevice() {
        MainActivity main = Jobs.startMain();
        // Starting the main screen subscribes this account to its push topic.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("accountId_7"));
        TimeMessagingService service = Robolectric.setupService(TimeMessagingService.class);
        int before = syncRequests("first@mail.example");
        RemoteMessage fromOther = new RemoteMessage.Builder("sender").addData("action", "sync").addData("deviceId", "2").build();
        // From device 2 without a subscription the count stays the same; after subscribing, a
        // message from device 1 (this device) adds nothing, and only the one from device 2 raises
        // the count by one.
        service.deliver(fromOther);
        assertEquals(before, syncRequests("first@mail.example"));
        subscribe();
        service.deliver(new RemoteMessage.Builder("sender").addData("action", "sync").addData("deviceId", "1").build());
        assertEquals(before, syncRequests("first@mail.example"));
        service.deliver(fromOther);
        assertEquals(before + 1, syncRequests("first@mail.example"));
        addEntry("2026-03-02", "pushed");
        sync("first@mail.example");
        // One row on the server shows that the sync started by the push uploaded the new entry.
        assertEquals(1, stored("first@mail.example", "TIMES").size());
    }

    @Test
    public void logOutClearsTheAccountAndDataAndReturnsToLogin() {
        MainActivity main = Jobs.startMain();
        Project p = new Project();
        p.setName("Mine");
        new ProjectRepo(main).saveProject(p);
        main.llSignIn.performClick();
        Jobs.settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Logging out asks first; the dialog must show the exit warning, and only its positive
        // button goes on.
        assertEquals(main.getString(R.string.exit_warning), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.settle();
        // Log-out requests a sync with syncType 2; afterwards the project saved just before is on
        // the server, while the device keeps no projects and its stored email and account id are
        // reset to empty and 0.
        assertEquals(2, sync("first@mail.example").getInt("syncType"));
        assertEquals(1, stored("first@mail.example", "PROJECT").size());
        assertEquals("", new AppPreferences(main).getLoginEmail());
        assertEquals(0, new AppPreferences(main).getAccountId());
        assertEquals(0, projectNames().size());
        assertTrue(main.isFinishing());
        Jobs.follow(LoginActivity.class);
    }

    @Test
    public void failedSignInsShowTheCodesErrors() {
        // no Google account chosen: nothing happens
        LoginActivity login = signIn("device-a", null);
        assertFalse(login.isFinishing());
        // an ID token the sign-in stand-in never issued: Firebase refuses it
        Intent data = new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@mail.example")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "forged");
        shadowOf(login).receiveResult(new Intent(login, com.google.android.gms.auth.api.signin.internal.SignInHubActivity.class),
                Activity.RESULT_OK, data);
        Jobs.settle();
        // This failure is shown as text inside the layout, found with shows, not as a toast.
        assertTrue(shows(login.findViewById(R.id.main_layout), login.getString(R.string.mgs_auth_fail)));
        // the server does not answer: the login is not synced
        Jobs.stopBackend();
        login = signIn("device-a", "ann@mail.example");
        // With the backend stopped, no account is stored: the account id stays 0 and the login
        // screen stays open.
        assertEquals(login.getString(R.string.mgs_sync_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(0, new AppPreferences(login).getAccountId());
    }

    @Test
    public void syncResultsOtherThanOkShowTheirMessages() {
        MainActivity main = Jobs.startMain();
        subscribe();
        MainActivity again = (MainActivity) Jobs.drawer(main, R.id.navHome);
        // the server stays "session expired" even after the one re-login
        server.Main.backend().accounts.expireSessions();
        again.llCloudSync.performClick();
        // Stopping the backend before the sync runs makes it fail, which must show the failure
        // toast.
        Jobs.stopBackend();
        sync("first@mail.example");
        assertEquals(again.getString(R.string.mgs_sync_fail), ShadowToast.getTextOfLatestToast());
        // The expired case is checked by handing the receiver its broadcast directly, with
        // syncType 3 and server status 10, which must show the restart message.
        Intent expired = new Intent("broadcastSync").putExtra("syncType", 3).putExtra("syncServerStatus", "10");
        again.syncReceiver.onReceive(again, expired);
        assertEquals(again.getString(R.string.msgSyncFailRestartApp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newAppVersionLogsInAgainBeforeTheMainScreen() {
        AppPreferences prefs = Jobs.signedIn();
        // A stored version string different from the one AppStartTest stores makes the splash log
        // in again before opening the main screen.
        prefs.preferences.edit().putString("PREFS_VERSION_KEY", "4.9.0").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Jobs.settle();
        // the re-login stores the account as the server knows it
        assertEquals(server.Main.backend().accounts.findByEmail("first@mail.example").id, prefs.getAccountId());
        assertTrue(splash.isFinishing());
        Jobs.follow(MainActivity.class);
        // A pending sync request shows that the main screen asked for a sync after the re-login.
        assertTrue(syncRequests("first@mail.example") > 0);
    }
}
