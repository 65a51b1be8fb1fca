package app.defaults;

/**
 * Settings a newly signed-in account starts with (see DateUtil.loadDefaults).
 */
public class DefaultSettings {
    public String currencyCode;
    public String dateFormat;
    /** true: 24-hour times. */
    public boolean timeFormat;
    public boolean hourFormat;
    /** 1 Sunday .. 7 Saturday. */
    public int firstDayOfWeek;
    public int amountFormatType;
    public int decimalPlace;
    /** "0" miles, "1" kilometres. */
    public String mileageUnit;
    /** 0 letter, 1 A4. */
    public int paperSize;
    public String taxName;
    public float taxRate;
}
