/*
 * Stores and reads the signed-in account's identity and sync bookkeeping in the default shared
 * preferences that BasePrefs opens. Each setter writes one key at once, either through its own
 * editor with commit() or through CommonHelper. Each getter returns a fixed default when its key
 * is absent: an empty string for the email and name, and 0 for the ids and times. getAccount
 * gathers the stored id, name and email into a new Account object.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormevo.finance.library.bean.Account;

import app.support.CommonHelper;

public class AccountPrefs extends BasePrefs {
    public AccountPrefs(Context context) {
        super(context);
    }

    public String getLoginEmail() {
        return preferences.getString("prefLoginEmail", "");
    }

    public String getLoginName() {
        return preferences.getString("prefLoginName", "");
    }

    public long getSyncTime() {
        return preferences.getLong("prefSyncTime", 0L);
    }

    public long getElapsedTime() {
        return preferences.getLong("prefElapsedTime", 0L);
    }

    public void setAccountId(long accountId) {
        // commit() writes the change before it returns, so a read made right after this call sees
        // the new id.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("prefAccountId", accountId);
        editor.commit();
    }

    public void setDeviceId(long deviceId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("prefDeviceId", deviceId);
        editor.commit();
    }

    public void setLoginEmail(String email) {
        CommonHelper.putString(preferences, "prefLoginEmail", email);
    }

    public void setLoginName(String name) {
        CommonHelper.putString(preferences, "prefLoginName", name);
    }

    /**
     * This writes the same "prefChanged" key as BasePrefs.setPreferenceModified, so either call
     * sets one shared flag.
     */
    public void setChanged(boolean change) {
        CommonHelper.putBoolean(preferences, "prefChanged", change);
    }

    public void setSyncTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("prefSyncTime", time);
        editor.commit();
    }

    public void setElapsedTime(long elapsedTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("prefElapsedTime", elapsedTime);
        editor.commit();
    }

    /**
     * When nothing was stored, the account still comes back: it has id 0 and an empty name and
     * email, not null.
     */
    public Account getAccount() {
        Account a = new Account();
        a.setId(getAccountId());
        a.setUserName(getLoginName());
        a.setEmail(getLoginEmail());
        return a;
    }

    public long getAccountId() {
        return preferences.getLong("prefAccountId", 0L);
    }

    public long getDeviceId() {
        return preferences.getLong("prefDeviceId", 0L);
    }

}
