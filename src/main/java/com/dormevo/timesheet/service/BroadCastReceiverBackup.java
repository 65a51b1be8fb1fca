/*
 * Accepts any broadcast delivered to it and ignores it, because onReceive has an empty body.
 */
package com.dormevo.timesheet.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadCastReceiverBackup extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
