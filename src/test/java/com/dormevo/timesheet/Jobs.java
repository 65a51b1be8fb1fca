package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.prefs.AppPreferences;

/**
 * Shared steps of the job tests: the app's start, the drawer, following the screens the app starts,
 * waiting for its background tasks, and the backend stand-in on a loopback port.
 */
public final class Jobs {

    private Jobs() {
    }

    /** Stores an account as an earlier sign-in leaves it, with this version already seen. */
    public static AppPreferences signedIn() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setLoginEmail("first@mail.example");
        prefs.setLoginName("First User");
        prefs.setAccountId(7L);
        prefs.setDeviceId(1L);
        prefs.preferences.edit().putString("PREFS_VERSION_KEY", "4.10.1").commit();
        return prefs;
    }

    /** Starts the app from its launcher with a stored account: the main screen. */
    public static MainActivity startMain() {
        signedIn();
        return (MainActivity) AppStartTest.start();
    }

    /** Picks a drawer item and opens the screen it starts. */
    public static Activity drawer(DrawerBaseActivity activity, int itemId) {
        MenuItem item = activity.navView.getMenu().findItem(itemId);
        assertNotNull(item);
        activity.onNavigationItemSelected(item);
        return follow();
    }

    /** Opens the screen that the app started last. */
    public static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return open(next);
    }

    /** Opens the screen that the app started last, which must be of the given class. */
    public static <T extends Activity> T follow(Class<T> type) {
        Activity next = follow();
        assertEquals(type, next.getClass());
        return type.cast(next);
    }

    /** Opens the screen of an intent the app made, as the system would. */
    public static Activity open(Intent intent) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(AppStartTest.classOf(intent), intent).setup();
        idle();
        return controller.get();
    }

    /** Hands a result back to the screen that asked for it. */
    public static void result(Activity to, int resultCode, Intent data) {
        shadowOf(to).receiveResult(shadowOf(to).peekNextStartedActivityForResult().intent,
                resultCode, data);
        idle();
    }

    /** Runs the main looper and waits for the app's background tasks until all is quiet. */
    public static void idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // every task handed to the pool has finished, and nothing it posted waits on the main looper
            if (pool.getCompletedTaskCount() == pool.getTaskCount()
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                // a worker that has taken a task off the queue is counted only once it runs it
                sleep(20);
                if (pool.getCompletedTaskCount() == pool.getTaskCount()
                        && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
            }
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static okhttp3.OkHttpClient appClient;

    /**
     * Starts the backend stand-in on loopback (the invoice-PDF probe on 8080) and points the app's
     * HttpClient at it: a request to a host ending with ".example" goes there, keeping its path and query.
     */
    public static void backend() throws Exception {
        int port = server.Main.start(0, 8080);
        app.common.HttpClient http = app.common.HttpClient.getInstance();
        appClient = http.client;
        org.robolectric.util.ReflectionHelpers.setField(http, "client", appClient.newBuilder().addInterceptor(chain -> {
            okhttp3.Request request = chain.request();
            if (!request.url().host().endsWith(".example")) {
                return chain.proceed(request);
            }
            okhttp3.HttpUrl local = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(local).build());
        }).build());
    }

    /** Stops the backend stand-in and gives the app's HttpClient its own client back. */
    public static void stopBackend() {
        server.Main.stop();
        if (appClient != null) {
            org.robolectric.util.ReflectionHelpers.setField(app.common.HttpClient.getInstance(), "client", appClient);
            appClient = null;
        }
        // the probe port is closed: wait (bounded) until the system refuses connections to it
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket probe = new java.net.Socket()) {
                probe.connect(new java.net.InetSocketAddress("127.0.0.1", 8080), 100);
            } catch (java.io.IOException refused) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts a test as a new process of the app would start: Robolectric keeps the app's static
     * state between tests, so the database helper (still on the last test's files), the sync
     * adapter, the purchases held in memory and the billing stand-in's purchases are made anew;
     * FileProvider's path cache, the listeners that earlier tests' screens left on the
     * preferences, AppCompat's list of live activities (a night-mode change recreates them) and the
     * local broadcast managers holding earlier tests' receivers are dropped.
     */
    public static void freshProcess() {
        java.util.Map<?, ?> listeners = org.robolectric.util.ReflectionHelpers.getField(
                android.preference.PreferenceManager.getDefaultSharedPreferences(
                        RuntimeEnvironment.getApplication()), "mListeners");
        listeners.clear();
        java.util.Map<?, ?> paths = org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache");
        paths.clear();
        java.util.Collection<?> delegates = org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.appcompat.app.AppCompatDelegate.class, "sActivityDelegates");
        delegates.clear();
        org.robolectric.util.ReflectionHelpers.setStaticField(
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        app.database.TimesheetDatabase.instance =
                new app.database.TimesheetDatabase(RuntimeEnvironment.getApplication());
        com.dormevo.timesheet.service.SyncService.syncAdapter = null;
        FinanceApp.updatePurchases(new java.util.ArrayList<>());
        d.b.a.a.c.reset();
    }

    /**
     * idle() until the app's background tasks are done, however long a loaded machine takes (one
     * idle() gives up after about five seconds).
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 60; i++) {
            idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }
}
