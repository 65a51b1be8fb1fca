/*
 * Holds int compile-time constants, so javac inlines each value into the classes that read it, and
 * a changed value only takes effect once those classes are recompiled.
 */
package app.resources;

public final class SettingsResourceIds {
    /**
     * Values rise in declaration order but are not contiguous, so no id can be derived from
     * another by arithmetic.
     */
    public static final int alarmSnoozeDuration = 2130903040;
    public static final int alarmSnoozeDurationValue = 2130903041;
    public static final int country = 2130903043;
    public static final int countryValue = 2130903044;
    public static final int currencyData = 2130903045;
    public static final int dateFormatList = 2130903046;
    public static final int dateFormatValues = 2130903047;
    public static final int dateShortFormat = 2130903048;
    public static final int decimal_length = 2130903049;
    public static final int default_colors = 2130903050;
    public static final int firstDayWeek = 2130903053;
    public static final int firstDayWeekValue = 2130903054;
    public static final int glucoseUnitList = 2130903055;
    public static final int glucoseUnitListValue = 2130903056;
    public static final int paymentTermsValue = 2130903066;
    public static final int shortDayName = 2130903071;
    public static final int shortMonthName = 2130903072;
    public static final int shortWeekDayName = 2130903073;
    public static final int temperatureUnitList = 2130903076;
    public static final int temperatureUnitListValue = 2130903077;
    public static final int themeName = 2130903078;
    public static final int themeValue = 2130903079;
    public static final int timeFormatValues = 2130903080;
    public static final int week = 2130903083;
    public static final int weekValue = 2130903084;
    public static final int weightUnitList = 2130903085;
    public static final int weightUnitListValue = 2130903086;
    public static final int yearShortFormat = 2130903087;
}
