/*
 * A plain mutable bean with a no-argument constructor and one getter and one setter for each of
 * its seven fields, so a serializer that works through accessors can fill it from a reply or read
 * it for a request. No field is checked or defaulted: id and installCount start at zero, and the
 * strings, device and purchase list start at null until set.
 */
package com.dormevo.finance.library.bean;

import java.util.List;

/**
 * The signed-in user's account: sent to the server at login (with the device and the Google
 * server auth code) and read back from its reply (id, install count, purchases).
 */
public class Account {

    private long id;
    private String email;
    private String userName;
    private String serverAuthCode;
    private int installCount;
    private Device device;
    /**
     * Holds the exact list reference given to setGooglePurchaseList, so later changes made to that
     * list also show here.
     */
    private List<GooglePurchase> googlePurchaseList;

    public Account() {
    }

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public int getInstallCount() {
        return installCount;
    }

    public Device getDevice() {
        return device;
    }

    public List<GooglePurchase> getGooglePurchaseList() {
        return googlePurchaseList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setServerAuthCode(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public void setInstallCount(int installCount) {
        this.installCount = installCount;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setGooglePurchaseList(List<GooglePurchase> googlePurchaseList) {
        this.googlePurchaseList = googlePurchaseList;
    }

    @Override
    public String toString() {
        // serverAuthCode and googlePurchaseList are left out of this text, so logging an account
        // does not print them; device is printed through its own toString.
        return "Account{" +
                "id=" + id +
                ", email='" + email + '\'' +
                ", userName='" + userName + '\'' +
                ", installCount=" + installCount +
                ", device=" + device +
                '}';
    }
}
