package com.dormevo.finance.library.bean;

import android.os.Parcel;

/**
 * Base of every bean that is synced with the server: the account it belongs to, its uid and the
 * version of its last change. Subclasses that are Parcelable call super(in) first and
 * super.writeToParcel first, so these three fields always lead the parcel.
 */
public class SyncBean {

    protected long accountId;
    protected String uid;
    protected long updateVersion;

    public SyncBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public SyncBean(Parcel in) {
        this.accountId = in.readLong();
        this.uid = in.readString();
        this.updateVersion = in.readLong();
    }

    public long getAccountId() {
        return accountId;
    }

    public String getUid() {
        return uid;
    }

    public long getUpdateVersion() {
        return updateVersion;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateVersion(long updateVersion) {
        this.updateVersion = updateVersion;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.accountId);
        dest.writeString(this.uid);
        dest.writeLong(this.updateVersion);
    }

    @Override
    public String toString() {
        return "SyncBean{" +
                "accountId=" + accountId +
                ", uid='" + uid + '\'' +
                ", updateVersion=" + updateVersion +
                '}';
    }
}
