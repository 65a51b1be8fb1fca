/*
 * Carries one table's worth of sync data between the app and a server, for any row type T. Changes
 * are split by direction, with server lists and client lists, and by kind: added and updated rows
 * travel as whole T objects, while deletions, recoveries and the two uid lists travel as plain
 * strings. Every member is a bare getter or setter with no logic, so any list, map or boxed number
 * left unset stays null and readers must allow for that.
 */
package com.dormevo.timesheet.bean;

import java.util.List;
import java.util.Map;

/**
 * T is the row type of the table named by tableName; the class places no bound on it, so rows of
 * any type fit.
 */
public class TransferData<T> {

    private String accountEmail;

    private String appVersion;

    private String tableName;

    /**
     * Boxed Long, so it can be null when unset; unboxing a null into a long throws
     * NullPointerException.
     */
    private Long lastSyncTime;

    /**
     * Boxed like lastSyncTime, so null and zero are distinct values here.
     */
    private Long tableVersion;

    private List<T> addServerList;

    private List<T> updateServerList;

    private List<String> deleteServerList;

    /**
     * Pairs a string key with a Long value next to deleteServerList; nothing here keeps its keys
     * in step with that list.
     */
    private Map<String, Long> deleteServerMap;

    private List<String> recoverDeleteServerList;

    private List<T> addClientList;

    private List<T> updateClientList;

    private List<String> deleteClientList;

    /**
     * Strings only, while addClientList and updateClientList hold whole T objects; nothing here
     * checks that the lists match in size or order.
     */
    private List<String> addUidList;

    private List<String> updateUidList;

    public String getAccountEmail() {
        return accountEmail;
    }

    /**
     * Every getter returns the stored reference itself, not a copy, so changing a returned list or
     * map changes this object's state.
     */
    public List<T> getAddClientList() {
        return addClientList;
    }

    public List<T> getAddServerList() {
        return addServerList;
    }

    public List<String> getAddUidList() {
        return addUidList;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public List<String> getDeleteClientList() {
        return deleteClientList;
    }

    public List<String> getDeleteServerList() {
        return deleteServerList;
    }

    public Map<String, Long> getDeleteServerMap() {
        return deleteServerMap;
    }

    public Long getLastSyncTime() {
        return lastSyncTime;
    }

    public List<String> getRecoverDeleteServerList() {
        return recoverDeleteServerList;
    }

    public String getTableName() {
        return tableName;
    }

    public Long getTableVersion() {
        return tableVersion;
    }

    public List<T> getUpdateClientList() {
        return updateClientList;
    }

    public List<T> getUpdateServerList() {
        return updateServerList;
    }

    public List<String> getUpdateUidList() {
        return updateUidList;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    /**
     * Every setter keeps the caller's list or map by reference; later changes by the caller show
     * up here.
     */
    public void setAddClientList(List<T> addClientList) {
        this.addClientList = addClientList;
    }

    public void setAddServerList(List<T> addServerList) {
        this.addServerList = addServerList;
    }

    public void setAddUidList(List<String> addUidList) {
        this.addUidList = addUidList;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeleteClientList(List<String> deleteClientList) {
        this.deleteClientList = deleteClientList;
    }

    public void setDeleteServerList(List<String> deleteServerList) {
        this.deleteServerList = deleteServerList;
    }

    public void setDeleteServerMap(Map<String, Long> deleteServerMap) {
        this.deleteServerMap = deleteServerMap;
    }

    public void setLastSyncTime(Long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setRecoverDeleteServerList(List<String> recoverDeleteServerList) {
        this.recoverDeleteServerList = recoverDeleteServerList;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableVersion(Long tableVersion) {
        this.tableVersion = tableVersion;
    }

    public void setUpdateClientList(List<T> updateClientList) {
        this.updateClientList = updateClientList;
    }

    public void setUpdateServerList(List<T> updateServerList) {
        this.updateServerList = updateServerList;
    }

    public void setUpdateUidList(List<String> updateUidList) {
        this.updateUidList = updateUidList;
    }

    @Override
    public String toString() {
        // Prints every field and calls toString on each list and map, so the result grows with the
        // number of rows; an unset field prints as null.
        return "TransferData{"
                + "accountEmail='"
                + accountEmail
                + '\''
                + ", appVersion='"
                + appVersion
                + '\''
                + ", tableName='"
                + tableName
                + '\''
                + ", lastSyncTime="
                + lastSyncTime
                + ", tableVersion="
                + tableVersion
                + ", addServerList="
                + addServerList
                + ", updateServerList="
                + updateServerList
                + ", deleteServerList="
                + deleteServerList
                + ", deleteServerMap="
                + deleteServerMap
                + ", recoverDeleteServerList="
                + recoverDeleteServerList
                + ", addClientList="
                + addClientList
                + ", updateClientList="
                + updateClientList
                + ", deleteClientList="
                + deleteClientList
                + ", addUidList="
                + addUidList
                + ", updateUidList="
                + updateUidList
                + '}';
    }
}
