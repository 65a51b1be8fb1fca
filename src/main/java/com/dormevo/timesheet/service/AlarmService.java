/*
 * Stores the alarmState integer from each start intent's extras in a public field; binding is not
 * supported, since onBind returns null.
 */
package com.dormevo.timesheet.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class AlarmService extends Service {

    /**
     * WidgetUpdateService sends 1 while a punch is running or on break and 2 once idle. The field
     * is assigned only when the intent has extras.
     */
    public int alarmState;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid) {
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                alarmState = bundle.getInt("alarmState");
            }
        }
    }
}
