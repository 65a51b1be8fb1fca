/*
 * Holds a calendar's own fields next to the accountId, uid and updateVersion inherited from
 * SyncBean. Its holidays are not nested here; instead, each HolidayDetailSync points back to this
 * row by holding this object's uid in calendarUid.
 */
package com.dormevo.finance.library.bean;

/**
 * A holiday calendar as stored in HOLIDAY_MASTER and synced: name, language, country, year.
 */
public class HolidayMasterSync extends SyncBean {

    private String name;
    private String language;
    private String country;
    /**
     * A plain int with no range check; it is zero until set.
     */
    private int year;

    public HolidayMasterSync() {
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public int getYear() {
        return year;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Prints the inherited sync fields after the calendar's own, reading SyncBean's protected
        // fields directly.
        return "HolidayMasterSync{" +
                "name='" + name + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", year=" + year +
                ", accountId=" + accountId +
                ", uid='" + uid + '\'' +
                ", updateVersion=" + updateVersion +
                '}';
    }
}
