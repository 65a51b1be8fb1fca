/*
 * A mutable bean for one calendar as received, with its holidays nested as HolidayDetail objects.
 * The synced side keeps the same data as separate HolidayMasterSync and HolidayDetailSync rows,
 * linked through calendarUid.
 */
package com.dormevo.finance.library.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A holiday calendar (country, language, year) with its holidays, as the holiday server sends it.
 */
public class HolidayMaster {

    private String name;
    private String country;
    private String language;
    private int year;
    /**
     * Starts as an empty ArrayList, so a freshly built calendar can be iterated or added to
     * without a null check. setHolidayDetailList replaces the reference, and passing null brings
     * the null case back.
     */
    private List<HolidayDetail> holidayDetailList = new ArrayList<>();

    public HolidayMaster() {
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public int getYear() {
        return year;
    }

    public List<HolidayDetail> getHolidayDetailList() {
        return holidayDetailList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setHolidayDetailList(List<HolidayDetail> holidayDetailList) {
        this.holidayDetailList = holidayDetailList;
    }

    @Override
    public String toString() {
        return "HolidayMaster{" +
                "name='" + name + '\'' +
                ", country='" + country + '\'' +
                ", language='" + language + '\'' +
                ", year=" + year +
                ", holidayDetailList=" + holidayDetailList +
                '}';
    }
}
