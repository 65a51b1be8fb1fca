package com.dormevo.finance.library.bean;

/**
 * The device an account signs in from, sent to the server with the login and returned with its
 * server id.
 */
public class Device {

    private long id;
    private String androidId;

    public Device() {
    }

    public long getId() {
        return id;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    @Override
    public String toString() {
        return "Device{" +
                "id=" + id +
                ", androidId='" + androidId + '\'' +
                '}';
    }
}
