/*
 * A plain mutable holder: the no-argument constructor leaves every field at its default (null
 * strings, zero numbers), and each value is set and read through its own setter and getter with no
 * checks or derived values between them, so whatever fills a row decides which of date, day and
 * month carry meaning.
 */
package com.dormevo.timesheet.bean;

/**
 * One row of a summary report: a name (project, client, status or period) with its hours and
 * amount, and the date, day or month it falls on.
 */
public class Report {

    private String uid;
    private String name;
    private String date;
    private int day;
    private int month;
    private int color;
    /**
     * Hours and amount are doubles, so part hours such as 7.5 are kept as given; nothing here
     * rounds them.
     */
    private double hour;
    private double amount;

    public Report() {
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getColor() {
        return color;
    }

    public double getHour() {
        return hour;
    }

    public double getAmount() {
        return amount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHour(double hour) {
        this.hour = hour;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes, so an unset name shows as name='null'.
        return "Report{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", date='" + date + '\'' +
                ", day=" + day +
                ", month=" + month +
                ", color=" + color +
                ", hour=" + hour +
                ", amount=" + amount +
                '}';
    }
}
