/*
 * Describes one sync pass for an account across several tables: the list of table names, a version
 * per table, per-table maps of update and delete versions, and the per-table TransferData
 * payloads. All members are bare getters and setters that store and return references unchanged,
 * so collections are shared with callers and any unset one stays null.
 */
package com.dormevo.timesheet.bean;

import java.util.List;
import java.util.Map;

public class TransferVersion {

    private String accountEmail;

    /**
     * Primitive long, unlike TransferData's boxed Long, so when unset it reads as 0 rather than
     * null.
     */
    private long lastSyncTime;

    private List<String> tableList;

    private Map<String, Long> tableVersionMap;

    /**
     * Uses TransferData without a type argument, so each element's row lists come back as plain
     * Object and callers must cast.
     */
    private List<TransferData> transferDataList;

    /**
     * Two levels of string keys, each inner map holding Long values; an absent outer key yields
     * null from get, not an empty map.
     */
    private Map<String, Map<String, Long>> updateVersionMap;

    private Map<String, Map<String, Long>> deleteVersionMap;

    /**
     * Maps strings to strings, set and read separately from transferDataList; nothing here keeps
     * the two in step.
     */
    private Map<String, String> transferDataMap;

    public String getAccountEmail() {
        return accountEmail;
    }

    public Map<String, Map<String, Long>> getDeleteVersionMap() {
        return deleteVersionMap;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public List<String> getTableList() {
        return tableList;
    }

    public Map<String, Long> getTableVersionMap() {
        return tableVersionMap;
    }

    public List<TransferData> getTransferDataList() {
        return transferDataList;
    }

    public Map<String, String> getTransferDataMap() {
        return transferDataMap;
    }

    public Map<String, Map<String, Long>> getUpdateVersionMap() {
        return updateVersionMap;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public void setDeleteVersionMap(Map<String, Map<String, Long>> deleteVersionMap) {
        this.deleteVersionMap = deleteVersionMap;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setTableList(List<String> tableList) {
        this.tableList = tableList;
    }

    public void setTableVersionMap(Map<String, Long> tableVersionMap) {
        this.tableVersionMap = tableVersionMap;
    }

    public void setTransferDataList(List<TransferData> transferDataList) {
        this.transferDataList = transferDataList;
    }

    public void setTransferDataMap(Map<String, String> transferDataMap) {
        this.transferDataMap = transferDataMap;
    }

    public void setUpdateVersionMap(Map<String, Map<String, Long>> updateVersionMap) {
        this.updateVersionMap = updateVersionMap;
    }

    @Override
    public String toString() {
        // Leaves out transferDataList and transferDataMap, so the debug string stays short even
        // when those payloads are large.
        return "TransferVersion{"
                + "accountEmail='"
                + accountEmail
                + '\''
                + ", lastSyncTime="
                + lastSyncTime
                + ", tableList="
                + tableList
                + ", tableVersionMap="
                + tableVersionMap
                + ", updateVersionMap="
                + updateVersionMap
                + ", deleteVersionMap="
                + deleteVersionMap
                + '}';
    }
}
