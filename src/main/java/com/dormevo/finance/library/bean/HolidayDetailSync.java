/*
 * Adds a holiday's own columns to the accountId, uid and updateVersion it inherits from SyncBean.
 * It is a plain mutable holder with no checks, and it does not implement Parcelable, so no CREATOR
 * rebuilds it from the inherited parcel layout.
 */
package com.dormevo.finance.library.bean;

/**
 * One holiday as stored in HOLIDAY_DETAIL and synced; calendarUid is the uid of its
 * HolidayMasterSync.
 */
public class HolidayDetailSync extends SyncBean {

    private String calendarUid;
    /**
     * Stored as a string; the shown code neither parses nor validates it.
     */
    private String startDate;
    private String name;

    public HolidayDetailSync() {
    }

    public String getCalendarUid() {
        return calendarUid;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getName() {
        return name;
    }

    public void setCalendarUid(String calendarUid) {
        this.calendarUid = calendarUid;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "HolidayDetailSync{" +
                "calendarUid='" + calendarUid + '\'' +
                ", startDate='" + startDate + '\'' +
                ", name='" + name + '\'' +
                ", accountId=" + accountId +
                ", uid='" + uid + '\'' +
                ", updateVersion=" + updateVersion +
                '}';
    }
}
