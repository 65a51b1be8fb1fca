package com.dormevo.finance.library.bean;

/**
 * One holiday of a calendar as the holiday server sends it: its name and date.
 */
public class HolidayDetail {

    private String name;
    private String startDate;

    public HolidayDetail() {
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        return "HolidayDetail{" +
                "name='" + name + '\'' +
                ", startDate='" + startDate + '\'' +
                '}';
    }
}
