/*
 * Hosts the timesheet sync adapter for the system sync framework. The first onCreate builds one
 * shared adapter, and onBind hands the framework that adapter's binder.
 */
package com.dormevo.timesheet.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.sync2.TimesheetSyncAdapter;

public class SyncService extends Service {

    /**
     * Static, so one adapter serves every instance of this service within the process.
     */
    public static TimesheetSyncAdapter syncAdapter = null;
    public static final Object syncLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        // The lock makes concurrent onCreate calls build the adapter only once.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new TimesheetSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

}
