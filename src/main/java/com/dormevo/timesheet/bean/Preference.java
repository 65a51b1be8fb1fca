/*
 * Holds a type, name and value as three strings on top of the SyncBean fields, with an empty
 * constructor and a three-argument one; it adds no parceling or equality of its own.
 */
package com.dormevo.timesheet.bean;

import com.dormevo.finance.library.bean.SyncBean;

public class Preference extends SyncBean {
    private String keyName;
    private String keyValue;
    private String type;

    public Preference() {
    }

    /**
     * Arguments arrive as type, keyName, keyValue, which is not the field order, so swapping the
     * last two stores the value as the name without any error.
     */
    public Preference(String type, String keyName, String keyValue) {
        this.keyName = keyName;
        this.keyValue = keyValue;
        this.type = type;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public String getType() {
        return type;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Preference{" +
                "keyName='" + keyName + '\'' +
                ", keyValue='" + keyValue + '\'' +
                ", type='" + type + '\'' +
                ", accountId=" + accountId +
                ", uid='" + uid + '\'' +
                ", updateVersion=" + updateVersion +
                '}';
    }
}
