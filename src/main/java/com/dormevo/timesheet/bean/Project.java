/*
 * Holds a project's settings (name, price, bonus rate, method id, color, start and end times,
 * client link, breaks, rate type, currency) plus OT hour and rate values: three hour/rate tiers
 * each for daily, weekly, biweekly and monthly periods, and single weekend and holiday rates.
 * Every field has a plain getter and setter with no checks. writeToParcel writes the superclass
 * part first, then the own fields in a fixed order that the Parcel constructor reads back
 * identically, and CREATOR hands Parcel reads to that constructor.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormevo.finance.library.bean.SyncBean;

public class Project extends SyncBean implements Parcelable {

    /**
     * Each constant's text equals its own name; nothing in this class reads any of them.
     */
    public static final String prefDailyOtHr1 = "prefDailyOtHr1";
    public static final String prefDailyOtHr2 = "prefDailyOtHr2";
    public static final String prefDailyOtRate1 = "prefDailyOtRate1";
    public static final String prefDailyOtRate2 = "prefDailyOtRate2";
    public static final String prefDailyOtHr3 = "prefDailyOtHr3";
    public static final String prefDailyOtRate3 = "prefDailyOtRate3";
    public static final String prefWeekendOtRate = "prefWeekendOtRate";
    public static final String prefHolidayOtRate = "prefHolidayOtRate";
    public static final String prefWeeklyOtHr1 = "prefWeeklyOtHr1";
    public static final String prefWeeklyOtHr2 = "prefWeeklyOtHr2";
    public static final String prefWeeklyOtHr3 = "prefWeeklyOtHr3";
    public static final String prefWeeklyOtRate1 = "prefWeeklyOtRate1";
    public static final String prefWeeklyOtRate2 = "prefWeeklyOtRate2";
    public static final String prefWeeklyOtRate3 = "prefWeeklyOtRate3";
    public static final String prefBiweeklyOtHr1 = "prefBiweeklyOtHr1";
    public static final String prefBiweeklyOtHr2 = "prefBiweeklyOtHr2";
    public static final String prefBiweeklyOtHr3 = "prefBiweeklyOtHr3";
    public static final String prefBiweeklyOtRate1 = "prefBiweeklyOtRate1";
    public static final String prefBiweeklyOtRate2 = "prefBiweeklyOtRate2";
    public static final String prefBiweeklyOtRate3 = "prefBiweeklyOtRate3";
    public static final String prefMonthlyOtHr1 = "prefMonthlyOtHr1";
    public static final String prefMonthlyOtHr2 = "prefMonthlyOtHr2";
    public static final String prefMonthlyOtHr3 = "prefMonthlyOtHr3";
    public static final String prefMonthlyOtRate1 = "prefMonthlyOtRate1";
    public static final String prefMonthlyOtRate2 = "prefMonthlyOtRate2";
    public static final String prefMonthlyOtRate3 = "prefMonthlyOtRate3";
    /**
     * Lets Android rebuild Project objects through Project(Parcel); newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };
    private String name;
    /**
     * price and bonusRate are double while every OT value below is float, so they keep about 15 to
     * 16 significant digits against about 7 for the floats.
     */
    private double price;
    private double bonusRate;
    private int methodId;
    private String startTime;
    private String endTime;
    /**
     * client and clientUid are stored separately and nothing here keeps them in step: setClient
     * leaves clientUid as it was, and setClientUid leaves client as it was.
     */
    private Client client;
    private int color;
    private int otType;
    private int breaks;
    private String clientUid;
    private short rateType;
    /**
     * Each period has three hour/rate pairs, while weekend and holiday have a rate only; all of
     * them stay 0f until set or read from a Parcel.
     */
    private float dailyOtHr1;
    private float dailyOtHr2;
    private float dailyOtRate1;
    private float dailyOtRate2;
    private float dailyOtHr3;
    private float dailyOtRate3;
    private float weekendOtRate;
    private float holidayOtRate;
    private float weeklyOtHr1;
    private float weeklyOtHr2;
    private float weeklyOtHr3;
    private float weeklyOtRate1;
    private float weeklyOtRate2;
    private float weeklyOtRate3;
    private float biweeklyOtHr1;
    private float biweeklyOtHr2;
    private float biweeklyOtHr3;
    private float biweeklyOtRate1;
    private float biweeklyOtRate2;
    private float biweeklyOtRate3;
    private float monthlyOtHr1;
    private float monthlyOtHr2;
    private float monthlyOtHr3;
    private float monthlyOtRate1;
    private float monthlyOtRate2;
    private float monthlyOtRate3;
    /**
     * Nothing checks that symbol and code agree, and the Parcel carries the code before the
     * symbol, the reverse of this declaration order.
     */
    private String currencySymbol;
    private String currencyCode;

    /**
     * Leaves every number at 0 and every String and the client at null; callers fill the fields
     * through the setters.
     */
    public Project() {
    }

    /**
     * Like every getter here, it returns the field as stored, with no defaulting or rounding, so
     * an unset value reads 0f.
     */
    public float getBiweeklyOtHr1() {
        return biweeklyOtHr1;
    }

    public float getBiweeklyOtHr2() {
        return biweeklyOtHr2;
    }

    public float getBiweeklyOtHr3() {
        return biweeklyOtHr3;
    }

    public float getBiweeklyOtRate1() {
        return biweeklyOtRate1;
    }

    public float getBiweeklyOtRate2() {
        return biweeklyOtRate2;
    }

    public float getBiweeklyOtRate3() {
        return biweeklyOtRate3;
    }

    public double getBonusRate() {
        return bonusRate;
    }

    public int getBreaks() {
        return breaks;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this Project.
     */
    public Client getClient() {
        return client;
    }

    public String getClientUid() {
        return clientUid;
    }

    public int getColor() {
        return color;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Tiers follow their number suffix only; nothing here requires Hr1 < Hr2 < Hr3 or ties any
     * hour to another.
     */
    public float getDailyOtHr1() {
        return dailyOtHr1;
    }

    public float getDailyOtHr2() {
        return dailyOtHr2;
    }

    public float getDailyOtHr3() {
        return dailyOtHr3;
    }

    public float getDailyOtRate1() {
        return dailyOtRate1;
    }

    public float getDailyOtRate2() {
        return dailyOtRate2;
    }

    public float getDailyOtRate3() {
        return dailyOtRate3;
    }

    /**
     * Start and end times are kept as text; nothing parses them or checks that the end follows the
     * start.
     */
    public String getEndTime() {
        return endTime;
    }

    public float getHolidayOtRate() {
        return holidayOtRate;
    }

    public int getMethodId() {
        return methodId;
    }

    public float getMonthlyOtHr1() {
        return monthlyOtHr1;
    }

    public float getMonthlyOtHr2() {
        return monthlyOtHr2;
    }

    public float getMonthlyOtHr3() {
        return monthlyOtHr3;
    }

    public float getMonthlyOtRate1() {
        return monthlyOtRate1;
    }

    public float getMonthlyOtRate2() {
        return monthlyOtRate2;
    }

    public float getMonthlyOtRate3() {
        return monthlyOtRate3;
    }

    public String getName() {
        return name;
    }

    /**
     * otType is an int with no range check, and this class gives its values no meaning.
     */
    public int getOtType() {
        return otType;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Returns the primitive short, which after parceling is unboxed from the Short that readValue
     * produced.
     */
    public short getRateType() {
        return rateType;
    }

    public String getStartTime() {
        return startTime;
    }

    public float getWeekendOtRate() {
        return weekendOtRate;
    }

    public float getWeeklyOtHr1() {
        return weeklyOtHr1;
    }

    public float getWeeklyOtHr2() {
        return weeklyOtHr2;
    }

    public float getWeeklyOtHr3() {
        return weeklyOtHr3;
    }

    public float getWeeklyOtRate1() {
        return weeklyOtRate1;
    }

    public float getWeeklyOtRate2() {
        return weeklyOtRate2;
    }

    public float getWeeklyOtRate3() {
        return weeklyOtRate3;
    }

    /**
     * Like every setter here, it assigns without validation, so negative or NaN values are
     * accepted and parceled as given.
     */
    public void setBiweeklyOtHr1(float biweeklyOtHr1) {
        this.biweeklyOtHr1 = biweeklyOtHr1;
    }

    public void setBiweeklyOtHr2(float biweeklyOtHr2) {
        this.biweeklyOtHr2 = biweeklyOtHr2;
    }

    public void setBiweeklyOtHr3(float biweeklyOtHr3) {
        this.biweeklyOtHr3 = biweeklyOtHr3;
    }

    public void setBiweeklyOtRate1(float biweeklyOtRate1) {
        this.biweeklyOtRate1 = biweeklyOtRate1;
    }

    public void setBiweeklyOtRate2(float biweeklyOtRate2) {
        this.biweeklyOtRate2 = biweeklyOtRate2;
    }

    public void setBiweeklyOtRate3(float biweeklyOtRate3) {
        this.biweeklyOtRate3 = biweeklyOtRate3;
    }

    public void setBonusRate(double bonusRate) {
        this.bonusRate = bonusRate;
    }

    public void setBreaks(int breaks) {
        this.breaks = breaks;
    }

    /**
     * Passing null clears the client without touching clientUid.
     */
    public void setClient(Client client) {
        this.client = client;
    }

    public void setClientUid(String clientUid) {
        this.clientUid = clientUid;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDailyOtHr1(float dailyOtHr1) {
        this.dailyOtHr1 = dailyOtHr1;
    }

    public void setDailyOtHr2(float dailyOtHr2) {
        this.dailyOtHr2 = dailyOtHr2;
    }

    public void setDailyOtHr3(float dailyOtHr3) {
        this.dailyOtHr3 = dailyOtHr3;
    }

    public void setDailyOtRate1(float dailyOtRate1) {
        this.dailyOtRate1 = dailyOtRate1;
    }

    public void setDailyOtRate2(float dailyOtRate2) {
        this.dailyOtRate2 = dailyOtRate2;
    }

    public void setDailyOtRate3(float dailyOtRate3) {
        this.dailyOtRate3 = dailyOtRate3;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHolidayOtRate(float holidayOtRate) {
        this.holidayOtRate = holidayOtRate;
    }

    public void setMethodId(int methodId) {
        this.methodId = methodId;
    }

    public void setMonthlyOtHr1(float monthlyOtHr1) {
        this.monthlyOtHr1 = monthlyOtHr1;
    }

    public void setMonthlyOtHr2(float monthlyOtHr2) {
        this.monthlyOtHr2 = monthlyOtHr2;
    }

    public void setMonthlyOtHr3(float monthlyOtHr3) {
        this.monthlyOtHr3 = monthlyOtHr3;
    }

    public void setMonthlyOtRate1(float monthlyOtRate1) {
        this.monthlyOtRate1 = monthlyOtRate1;
    }

    public void setMonthlyOtRate2(float monthlyOtRate2) {
        this.monthlyOtRate2 = monthlyOtRate2;
    }

    public void setMonthlyOtRate3(float monthlyOtRate3) {
        this.monthlyOtRate3 = monthlyOtRate3;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtType(int otType) {
        this.otType = otType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Takes a short, so an int expression needs a cast, e.g. setRateType((short) 2).
     */
    public void setRateType(short rateType) {
        this.rateType = rateType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setWeekendOtRate(float weekendOtRate) {
        this.weekendOtRate = weekendOtRate;
    }

    public void setWeeklyOtHr1(float weeklyOtHr1) {
        this.weeklyOtHr1 = weeklyOtHr1;
    }

    public void setWeeklyOtHr2(float weeklyOtHr2) {
        this.weeklyOtHr2 = weeklyOtHr2;
    }

    public void setWeeklyOtHr3(float weeklyOtHr3) {
        this.weeklyOtHr3 = weeklyOtHr3;
    }

    public void setWeeklyOtRate1(float weeklyOtRate1) {
        this.weeklyOtRate1 = weeklyOtRate1;
    }

    public void setWeeklyOtRate2(float weeklyOtRate2) {
        this.weeklyOtRate2 = weeklyOtRate2;
    }

    public void setWeeklyOtRate3(float weeklyOtRate3) {
        this.weeklyOtRate3 = weeklyOtRate3;
    }

    /**
     * Unlike Payment and Preference, which print accountId, uid and updateVersion by name, this
     * appends super.toString() under syncBean; client is printed through its own toString, or as
     * null.
     */
    @Override
    public String toString() {
        return "Project{" +
                "name='" + name + '\'' +
                ", price=" + price +
                ", bonusRate=" + bonusRate +
                ", methodId=" + methodId +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", client=" + client +
                ", color=" + color +
                ", otType=" + otType +
                ", clientUid='" + clientUid + '\'' +
                ", breaks=" + breaks +
                ", rateType=" + rateType +
                ", dailyOtHr1=" + dailyOtHr1 +
                ", dailyOtRate1=" + dailyOtRate1 +
                ", dailyOtHr2=" + dailyOtHr2 +
                ", dailyOtRate2=" + dailyOtRate2 +
                ", dailyOtHr3=" + dailyOtHr3 +
                ", dailyOtRate3=" + dailyOtRate3 +
                ", weekendOtRate=" + weekendOtRate +
                ", holidayOtRate=" + holidayOtRate +
                ", weeklyOtHr1=" + weeklyOtHr1 +
                ", weeklyOtRate1=" + weeklyOtRate1 +
                ", weeklyOtHr2=" + weeklyOtHr2 +
                ", weeklyOtRate2=" + weeklyOtRate2 +
                ", weeklyOtHr3=" + weeklyOtHr3 +
                ", weeklyOtRate3=" + weeklyOtRate3 +
                ", biweeklyOtHr1=" + biweeklyOtHr1 +
                ", biweeklyOtRate1=" + biweeklyOtRate1 +
                ", biweeklyOtHr2=" + biweeklyOtHr2 +
                ", biweeklyOtRate2=" + biweeklyOtRate2 +
                ", biweeklyOtHr3=" + biweeklyOtHr3 +
                ", biweeklyOtRate3=" + biweeklyOtRate3 +
                ", monthlyOtHr1=" + monthlyOtHr1 +
                ", monthlyOtRate1=" + monthlyOtRate1 +
                ", monthlyOtHr2=" + monthlyOtHr2 +
                ", monthlyOtRate2=" + monthlyOtRate2 +
                ", monthlyOtHr3=" + monthlyOtHr3 +
                ", monthlyOtRate3=" + monthlyOtRate3 +
                ", currencySymbol='" + currencySymbol + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", syncBean=" + super.toString() +
                '}';
    }

    /**
     * 0 reports no special contents such as file descriptors in the parceled data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: color comes right after methodId, each OT hour is
     * followed by its rate (Hr1, Rate1, Hr2, Rate2…) instead of following the declaration order,
     * and otType, clientUid, breaks, rateType and currency come last. Project(Parcel) must read
     * the same sequence, or later values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeDouble(this.price);
        dest.writeDouble(this.bonusRate);
        dest.writeInt(this.methodId);
        dest.writeInt(this.color);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // writeValue tags the value with its type and accepts null, so a Project without a client
        // still parcels.
        dest.writeValue(this.client);
        dest.writeFloat(this.dailyOtHr1);
        dest.writeFloat(this.dailyOtRate1);
        dest.writeFloat(this.dailyOtHr2);
        dest.writeFloat(this.dailyOtRate2);
        dest.writeFloat(this.dailyOtHr3);
        dest.writeFloat(this.dailyOtRate3);
        dest.writeFloat(this.weekendOtRate);
        dest.writeFloat(this.holidayOtRate);
        dest.writeFloat(this.weeklyOtHr1);
        dest.writeFloat(this.weeklyOtRate1);
        dest.writeFloat(this.weeklyOtHr2);
        dest.writeFloat(this.weeklyOtRate2);
        dest.writeFloat(this.weeklyOtHr3);
        dest.writeFloat(this.weeklyOtRate3);
        dest.writeFloat(this.biweeklyOtHr1);
        dest.writeFloat(this.biweeklyOtRate1);
        dest.writeFloat(this.biweeklyOtHr2);
        dest.writeFloat(this.biweeklyOtRate2);
        dest.writeFloat(this.biweeklyOtHr3);
        dest.writeFloat(this.biweeklyOtRate3);
        dest.writeFloat(this.monthlyOtHr1);
        dest.writeFloat(this.monthlyOtRate1);
        dest.writeFloat(this.monthlyOtHr2);
        dest.writeFloat(this.monthlyOtRate2);
        dest.writeFloat(this.monthlyOtHr3);
        dest.writeFloat(this.monthlyOtRate3);
        dest.writeInt(this.otType);
        dest.writeString(this.clientUid);
        dest.writeInt(this.breaks);
        // writeValue autoboxes rateType to Short, so the constructor has to read it back with
        // readValue rather than a plain primitive read.
        dest.writeValue(this.rateType);
        dest.writeString(this.currencyCode);
        dest.writeString(this.currencySymbol);

    }

    /**
     * super(in) consumes the superclass data at the front of the Parcel first; each line after it
     * reads one value in the order writeToParcel wrote it.
     */
    public Project(Parcel in) {
        super(in);
        this.name = in.readString();
        this.price = in.readDouble();
        this.bonusRate = in.readDouble();
        this.methodId = in.readInt();
        this.color = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        // Passes Client's class loader so readValue can resolve the class; a null written for
        // client comes back as null.
        this.client = (Client) in.readValue(Client.class.getClassLoader());
        this.dailyOtHr1 = in.readFloat();
        this.dailyOtRate1 = in.readFloat();
        this.dailyOtHr2 = in.readFloat();
        this.dailyOtRate2 = in.readFloat();
        this.dailyOtHr3 = in.readFloat();
        this.dailyOtRate3 = in.readFloat();
        this.weekendOtRate = in.readFloat();
        this.holidayOtRate = in.readFloat();
        this.weeklyOtHr1 = in.readFloat();
        this.weeklyOtRate1 = in.readFloat();
        this.weeklyOtHr2 = in.readFloat();
        this.weeklyOtRate2 = in.readFloat();
        this.weeklyOtHr3 = in.readFloat();
        this.weeklyOtRate3 = in.readFloat();
        this.biweeklyOtHr1 = in.readFloat();
        this.biweeklyOtRate1 = in.readFloat();
        this.biweeklyOtHr2 = in.readFloat();
        this.biweeklyOtRate2 = in.readFloat();
        this.biweeklyOtHr3 = in.readFloat();
        this.biweeklyOtRate3 = in.readFloat();
        this.monthlyOtHr1 = in.readFloat();
        this.monthlyOtRate1 = in.readFloat();
        this.monthlyOtHr2 = in.readFloat();
        this.monthlyOtRate2 = in.readFloat();
        this.monthlyOtHr3 = in.readFloat();
        this.monthlyOtRate3 = in.readFloat();
        this.otType = in.readInt();
        this.clientUid = in.readString();
        this.breaks = in.readInt();
        // The cast unboxes the Short written by writeValue; because writeToParcel always boxes a
        // primitive, data written by this class never yields null here.
        this.rateType = (Short) in.readValue(Short.class.getClassLoader());
        // Code is read before symbol to match the write order, not the field declaration order.
        this.currencyCode = in.readString();
        this.currencySymbol = in.readString();
    }
}
