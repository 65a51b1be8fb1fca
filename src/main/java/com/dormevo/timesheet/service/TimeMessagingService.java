/*
 * Reacts to Firebase Cloud Messaging pushes by starting a manual sync when another device reports
 * a change. It reads action and deviceId from the data payload and checks the subscription
 * condition. It then compares the sender's deviceId with prefDeviceId stored on this device, and a
 * nonzero stored ID that differs triggers ContentResolver.requestSync on the timesheet provider
 * authority.
 */
package com.dormevo.timesheet.service;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dormevo.timesheet.FinanceApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.prefs.AppUtils;

import java.util.Map;

public class TimeMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();

        String action = "";
        String body = "";
        long deviceId = 0;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            action = data.get("action");

            // With no data payload, deviceId stays 0. A payload whose deviceId is absent or not
            // numeric makes parseLong throw NumberFormatException.
            deviceId = Long.parseLong(data.get("deviceId"));
        }
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        if(notification != null) {
            body = notification.getBody();
        }
        // && binds tighter than ||, so an advance subscription passes this check whatever the
        // action. A "sync" action needs the standard subscription.
        if(!TextUtils.isEmpty(action) && action.equals("sync") && FinanceApp.hasStandardSubscription() || FinanceApp.hasAdvanceSubscription()) {
            Resources res = this.getResources();
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
            // Pushes from this same device are skipped: stored 42 and deviceId 42 give no sync,
            // while deviceId 7 does. A stored 0 (never set) also skips.
            if(shared.getLong("prefDeviceId", 0) != 0 && deviceId != shared.getLong("prefDeviceId", 0)) {
                Account newAccount = null;
                // The account is created or looked up for the stored login email, with an empty
                // string if none is stored.
                newAccount = AppUtils.createSyncAccount(this, shared.getString("prefLoginEmail", ""));
                //Pass the settings flags by inserting them in a bundle
                Bundle settingsBundle = new Bundle();
                // The manual flag asks the framework to run this sync now rather than on its own
                // schedule.
                settingsBundle.putBoolean( ContentResolver.SYNC_EXTRAS_MANUAL, true);
                /*
                 * Request the sync for the default account, authority, and
                 * manual sync settings
                 */
                ContentResolver.requestSync(newAccount, "com.dormevo.timesheet.provider", settingsBundle);
            }
        }
    }
}
