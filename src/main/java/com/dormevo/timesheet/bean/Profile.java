/*
 * Carries a company profile as a Parcelable SyncBean. The Parcel constructor reads, after
 * SyncBean's part, the eleven strings writeToParcel writes in the same order, and CREATOR hands
 * that constructor to Android for single objects and arrays; the remaining methods are getters,
 * setters and toString. Every field is a String, so a swapped pair of reads would exchange two
 * values silently rather than fail.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormevo.finance.library.bean.SyncBean;

/**
 * A company profile (PROFILE table) printed on invoices; photoUid names its logo in PHOTO.
 */
public class Profile extends SyncBean implements Parcelable {

    /**
     * createFromParcel hands the Parcel to Profile(Parcel); newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /**
     * Apart from photoUid, every field starts null on a new profile.
     */
    private String name;
    private String address1;
    private String address2;
    private String address3;
    private String phone;
    private String fax;
    private String web;
    private String email;
    /**
     * Starts as an empty string rather than null on a new profile; after a Parcel round trip it
     * holds whatever was written, null included.
     */
    private String photoUid = "";
    private String registrationNum;
    private String bankAccount;

    public Profile() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after SyncBean's part.
     */
    public Profile(Parcel in) {
        super(in);
        this.name = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.address3 = in.readString();
        this.phone = in.readString();
        this.fax = in.readString();
        this.web = in.readString();
        this.email = in.readString();
        // photoUid sits between email and registrationNum here and in writeToParcel; moving it on
        // one side only would put the logo uid into another field.
        this.photoUid = in.readString();
        this.registrationNum = in.readString();
        this.bankAccount = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getWeb() {
        return web;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoUid() {
        return photoUid;
    }

    public String getRegistrationNum() {
        return registrationNum;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhotoUid(String photoUid) {
        this.photoUid = photoUid;
    }

    public void setRegistrationNum(String registrationNum) {
        this.registrationNum = registrationNum;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // SyncBean's fields go first, to pair with super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.address3);
        dest.writeString(this.phone);
        dest.writeString(this.fax);
        dest.writeString(this.web);
        dest.writeString(this.email);
        dest.writeString(this.photoUid);
        dest.writeString(this.registrationNum);
        // A new field must be added here and in the Parcel constructor at the same position.
        dest.writeString(this.bankAccount);
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Also prints SyncBean's accountId, uid and updateVersion, so a logged profile can be
        // matched to its synced row.
        return "Profile{" +
                "name='" + name + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", address3='" + address3 + '\'' +
                ", phone='" + phone + '\'' +
                ", fax='" + fax + '\'' +
                ", web='" + web + '\'' +
                ", email='" + email + '\'' +
                ", photoUid='" + photoUid + '\'' +
                ", registrationNum='" + registrationNum + '\'' +
                ", bankAccount='" + bankAccount + '\'' +
                ", accountId=" + accountId +
                ", uid='" + uid + '\'' +
                ", updateVersion=" + updateVersion +
                '}';
    }
}
