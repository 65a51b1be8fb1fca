/*
 * Holds one day's totals as a plain mutable value: the no-argument constructor leaves every field
 * at its default, and each value is then set through its setter and read back through its getter.
 */
package com.dormevo.timesheet.bean;

/**
 * The totals of one calendar day: worked minutes, amount and the status its entries show.
 */
public class CalendarInfo {

    /**
     * Starts at 0, as do amount and timeStatus, until a setter runs; no setter checks the range of
     * what it is given.
     */
    private int hours;
    private double amount;
    private int timeStatus;

    public CalendarInfo() {
    }

    public int getHours() {
        return hours;
    }

    public double getAmount() {
        return amount;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    @Override
    public String toString() {
        return "CalendarInfo{" +
                "hours=" + hours +
                ", amount=" + amount +
                ", timeStatus=" + timeStatus +
                '}';
    }
}
