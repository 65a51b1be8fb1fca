/*
 * Static helpers that turn the stored text forms of dates and times into Calendar values and back.
 * They also derive period ranges and labels from preference settings, format minute counts, stamp
 * change versions, look up entries in parallel arrays, touch files and report errors. Parsing goes
 * through parse(), which falls back to the current moment on empty or unreadable text, so bad
 * input yields today rather than an exception. Many public methods are one-line aliases of a
 * single implementation, so changing that implementation changes all of them.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dormevo.finance.library.BaseFinanceApp;
import com.dormevo.timesheet.BaseActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.common.BasePrefs;
import app.defaults.DefaultSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Date, time, period, version and small file helpers. Dates are stored as "yyyy-MM-dd", times as
 * "HH:mm" (24 hours) and months passed as numbers are 0-based like Calendar.MONTH.
 *
 * Period types: 0 and 4 day, 1 year, 2 month, 3 week, 5 biweek (from the biweek start setting),
 * 6 semi-month (from the two semi-month start days), 7 custom range, 8 four weeks (from the
 * four-week start setting). An offset moves the period by whole periods from the current one.
 */
public class DateUtil {

    /**
     * Fixed-width, zero-padded form whose strings sort in date order; isEndBefore, isDateAfter,
     * isDueDateValid and getDateList rely on this by comparing dates as plain text.
     */
    public static final String DATE = "yyyy-MM-dd";
    public static final String TIME = "HH:mm";
    public static final String TAG = "timesheet";

    // ---------------------------------------------------------------- parse and format

    public static SimpleDateFormat format(String pattern) {
        // Display formatter in the device locale, so month and weekday names are localised; a new
        // instance per call means no formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static Calendar parse(String text, String pattern) {
        // Starts from now, so empty text or a failed parse returns the current date and time
        // instead of null; a failure is only logged.
        Calendar c = Calendar.getInstance();
        if (TextUtils.isEmpty(text)) {
            return c;
        }
        try {
            // Locale.US keeps digit parsing independent of the device language; SimpleDateFormat
            // is lenient by default, so "2021-02-30" rolls over to 1 March.
            c.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text));
        } catch (ParseException e) {
            Log.w(TAG, "cannot parse " + text);
        }
        return c;
    }

    /**
     * Calendar at the start of a "yyyy-MM-dd" date; unreadable text gives now.
     */
    public static Calendar parseDate(String date) {
        return parse(date, DATE);
    }

    /**
     * Calendar of a "yyyy-MM-dd HH:mm" date and time.
     */
    public static Calendar parseDateTime(String dateTime) {
        return parse(dateTime, DATE + " " + TIME);
    }

    /**
     * Calendar of today at a "HH:mm" time.
     */
    public static Calendar parseTime(String time) {
        // Only the hour and minute are copied from the parsed time onto today, and seconds and
        // milliseconds are zeroed so two times of the same minute compare equal.
        Calendar c = Calendar.getInstance();
        Calendar t = parse(time, TIME);
        c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static String toText(Calendar c) {
        // Inverse of parseDate; Locale.US keeps the stored text in ASCII digits on any device
        // language.
        return new SimpleDateFormat(DATE, Locale.US).format(c.getTime());
    }

    /**
     * A "yyyy-MM-dd" date shown in the given pattern; empty text stays empty.
     */
    public static String formatDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // An empty pattern returns the stored text unchanged rather than formatting with an empty
        // pattern.
        if (TextUtils.isEmpty(pattern)) {
            return date;
        }
        // For example ("2021-03-04", "dd/MM/yyyy") gives "04/03/2021"; unreadable text is
        // formatted as today.
        return format(pattern).format(parseDate(date).getTime());
    }

    public static String formatDate(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    /**
     * A list row's date: the short pattern with the weekday, e.g. "03-04 Thu". periodType is the
     * list's period; a day list (4) shows no date, so its callers skip this.
     */
    public static String formatDate(String date, int periodType, String shortPattern) {
        // Adds the abbreviated weekday to the short pattern, so "MM-dd" gives "03-04 Thu" for
        // "2021-03-04".
        return formatDate(date, shortPattern + " EEE");
    }

    /**
     * "yyyy-MM-dd" of a year, 0-based month and day; a month of -1 or 12 rolls into the year
     * before or after.
     */
    public static String formatDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields so only the date remains, and the lenient set rolls
        // out-of-range values over: (2021, 12, 1) gives "2022-01-01" and (2021, 2, 0) gives
        // "2021-02-28".
        c.clear();
        c.set(year, month, day);
        return toText(c);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    public static String formatPattern(String date, String pattern) {
        return formatDate(date, pattern);
    }

    /**
     * A "HH:mm" time shown in the given pattern (e.g. "h:mm a").
     */
    public static String formatTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // For example "13:05" with "h:mm a" gives "1:05 PM" in an English locale.
        return format(pattern).format(parse(time, TIME).getTime());
    }

    public static String formatTimeDisplay(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    /**
     * true shows 24-hour "HH:mm", false "h:mm a".
     */
    public static String formatTimeDisplay(long millis, boolean is24Hour) {
        return formatDate(millis, is24Hour ? TIME : "h:mm a");
    }

    public static String formatDateTitle(BaseActivity activity, String date) {
        return formatDate(date, activity.dateFormat + " EEE");
    }

    public static String formatDayDate(String date) {
        return formatDate(date, "EEE, MMM d");
    }

    public static String formatWeekDate(String date) {
        return formatDate(date, "d EEE");
    }

    public static String formatDateLabel(String date) {
        return formatDate(date, "MMM d");
    }

    public static String formatShortDateLabel(String date) {
        return formatDate(date, "M/d");
    }

    public static String formatMonth(String date) {
        return formatDate(date, "MMMM yyyy");
    }

    /**
     * A date in the locale's medium style, e.g. "Mar 4, 2021".
     */
    public static String formatMedium(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Uses the default locale's medium date style instead of an app pattern; empty text gives
        // "".
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(parseDate(date).getTime());
    }

    // ---------------------------------------------------------------- durations

    /**
     * Minutes by the hour format setting: 0 "3:45", 1 decimal hours "3.75", 2 "3h 45m".
     */
    public static String formatHours(int minutes, int format) {
        // The sign is split off so the division and remainder below work on a non-negative count:
        // -225 gives "-3:45" (0), "-3.75" (1) or "-3h 45m" (2). Any other format value falls
        // through to the colon form.
        String sign = minutes < 0 ? "-" : "";
        int m = Math.abs(minutes);
        if (format == 1) {
            return sign + String.format(Locale.US, "%.2f", m / 60.0);
        } else if (format == 2) {
            return sign + String.format(Locale.US, "%dh %02dm", m / 60, m % 60);
        }
        return sign + String.format(Locale.US, "%d:%02d", m / 60, m % 60);
    }

    public static String formatValue(int minutes, int format) {
        return formatHours(minutes, format);
    }

    public static String formatDuration(int minutes, int format) {
        return formatHours(minutes, format);
    }

    /**
     * true gives "HH:mm" (e.g. "03:45"), false decimal hours ("3.75").
     */
    public static String formatDuration(int minutes, boolean clock) {
        if (clock) {
            // Zero-pads the hours too: 225 gives "03:45" and -5 gives "-00:05".
            return (minutes < 0 ? "-" : "") + String.format(Locale.US, "%02d:%02d", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
        }
        return formatHours(minutes, 1);
    }

    public static String formatWorkingTime(int minutes, boolean clock) {
        return formatDuration(minutes, clock);
    }

    /**
     * Minutes as decimal hours with the given number of decimals.
     */
    public static String formatWorkingHours(int minutes, int decimals) {
        // Negative decimals count as 0; (100, 1) gives "1.7" because 100 / 60.0 is about 1.667.
        return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", minutes / 60.0);
    }

    // ---------------------------------------------------------------- arithmetic

    public static String addDays(String date, int days) {
        // Calendar carries the overflow into later months and years, so ("2021-01-31", 1) gives
        // "2021-02-01".
        Calendar c = parseDate(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return toText(c);
    }

    /**
     * Adds to a Calendar field of the date, e.g. (date, Calendar.MONTH, 1).
     */
    public static String addToDate(String date, int field, int amount) {
        Calendar c = parseDate(date);
        // Calendar.add keeps the day inside the target month, so ("2021-01-31", Calendar.MONTH, 1)
        // gives "2021-02-28".
        c.add(field, amount);
        return toText(c);
    }

    /**
     * "HH:mm" plus minutes, wrapping around midnight.
     */
    public static String addMinutes(String time, int minutes) {
        Calendar t = parse(time, TIME);
        int m = t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE) + minutes;
        // The double modulo keeps negative sums inside 0..1439: ("23:30", 45) gives "00:15" and
        // ("00:10", -20) gives "23:50".
        m = ((m % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
    }

    public static long millis(String date, String time) {
        // Date and time are joined with a space to match the "yyyy-MM-dd HH:mm" pattern;
        // unreadable input counts as now.
        return parseDateTime(date + " " + time).getTimeInMillis();
    }

    public static int minutesBetween(String date1, String time1, String date2, String time2) {
        // Real milliseconds are used, so a daylight-saving shift inside the span is counted, and
        // the division truncates toward zero; "2021-03-04 22:00" to "2021-03-05 06:30" gives 510.
        return (int) ((millis(date2, time2) - millis(date1, time1)) / 60000L);
    }

    public static int getMinutesBetween(String date1, String time1, String date2, String time2) {
        return minutesBetween(date1, time1, date2, time2);
    }

    public static int getMinutesOvernight(String date1, String time1, String date2, String time2) {
        return minutesBetween(date1, time1, date2, time2);
    }

    /**
     * Minutes from the first to the second "HH:mm" time of the same day.
     */
    public static int minutesBetweenTimes(String time1, String time2) {
        // Both times are placed on one fixed day, so an end earlier than the start gives a
        // negative count: ("22:00", "06:00") gives -960.
        return minutesBetween("2000-01-01", time1, "2000-01-01", time2);
    }

    public static int getMinutesBetween(String time1, String time2) {
        return minutesBetweenTimes(time1, time2);
    }

    public static double hoursBetween(String date1, String time1, String date2, String time2) {
        return minutesBetween(date1, time1, date2, time2) / 60.0;
    }

    public static double getHoursBetween(String date1, String time1, String date2, String time2) {
        return hoursBetween(date1, time1, date2, time2);
    }

    /**
     * Whether the first date and time lies before the second.
     */
    public static boolean isEndBefore(String date1, String time1, String date2, String time2) {
        // Works as plain text because both sides are fixed-width "yyyy-MM-dd HH:mm"; equal moments
        // give false.
        return (date1 + " " + time1).compareTo(date2 + " " + time2) < 0;
    }

    public static boolean isInvalidDateRange(String date1, String time1, String date2, String time2) {
        // Returns the same result as isEndBefore: true when the first moment precedes the second.
        return isEndBefore(date1, time1, date2, time2);
    }

    /**
     * Whether date lies after limit.
     */
    public static boolean isDateAfter(String limit, String date) {
        // A null on either side or equal dates give false.
        return date != null && limit != null && date.compareTo(limit) > 0;
    }

    /**
     * A due date is valid on or after the invoice date.
     */
    public static boolean isDueDateValid(String createDate, String dueDate) {
        // The same day counts as valid; both arguments must be non-null.
        return dueDate.compareTo(createDate) >= 0;
    }

    public static boolean isWeekend(String date) {
        // Unreadable text is checked as today.
        int d = parseDate(date).get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SATURDAY || d == Calendar.SUNDAY;
    }

    // ---------------------------------------------------------------- today and parts

    public static String getToday() {
        return toText(Calendar.getInstance());
    }

    public static String today() {
        return getToday();
    }

    public static String now() {
        return getToday();
    }

    public static String getCurrentDateTime() {
        // Includes seconds and uses US digits, unlike the minute-precision stored time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getYear(String date) {
        return parseDate(date).get(Calendar.YEAR);
    }

    /**
     * 0-based month of the date.
     */
    public static int getMonth(String date) {
        return parseDate(date).get(Calendar.MONTH);
    }

    public static String getYearMonth(String date) {
        // Takes the "yyyy-MM" prefix by position without parsing; null or text shorter than seven
        // characters gives "".
        return date == null || date.length() < 7 ? "" : date.substring(0, 7);
    }

    /**
     * "yyyy-MM-dd" of a year, 0-based month and day.
     */
    public static String toDateString(int year, int month, int day) {
        // Only adds one to the 0-based month and pads the fields, with no calendar check, so the
        // month must be 0..11 and the day must exist for the result to be a real date.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    public static String toDate(int year, int month, int day) {
        return toDateString(year, month, day);
    }

    public static String createDate(int year, int month, int day) {
        return toDateString(year, month, day);
    }

    public static String[] getMonthRange(String date) {
        Calendar c = parseDate(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        String start = toText(c);
        // getActualMaximum gives the month's real length, so "2024-02-10" gives ["2024-02-01",
        // "2024-02-29"].
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{start, toText(c)};
    }

    /**
     * Every date from start to end, both included.
     */
    public static List<String> getDateList(String startDate, String endDate) {
        List<String> list = new ArrayList<>();
        // Either end empty gives an empty list.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return list;
        }
        // The start is normalised through parse and toText so the loop compares stored forms; an
        // end before the start gives an empty list, and an unreadable start begins at today.
        Calendar c = parseDate(startDate);
        String d = toText(c);
        while (d.compareTo(endDate) <= 0) {
            list.add(d);
            c.add(Calendar.DAY_OF_MONTH, 1);
            d = toText(c);
        }
        return list;
    }

    public static List<String> getDates(String startDate, String endDate) {
        return getDateList(startDate, endDate);
    }

    /**
     * Start of the week holding the date, the week starting on firstDayOfWeek (1 Sunday .. 7
     * Saturday).
     */
    public static String weekStart(String date, int firstDayOfWeek) {
        Calendar c = parseDate(date);
        // Adding 7 keeps the difference non-negative: with a Monday (2) week start, a Wednesday
        // (4) steps back 2 days and a Sunday (1) steps back (1 - 2 + 7) % 7 = 6.
        int diff = (c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -diff);
        return toText(c);
    }

    /**
     * Start of the current week.
     */
    public static String weekStartDate(int firstDayOfWeek) {
        return weekStart(getToday(), firstDayOfWeek);
    }

    public static String[] getWeek(String date, int firstDayOfWeek) {
        String start = weekStart(date, firstDayOfWeek);
        // The week always ends six days after its start.
        return new String[]{start, addDays(start, 6)};
    }

    /**
     * Week of the year of the date, weeks starting on firstDayOfWeek.
     */
    public static int getWeekNumber(String date, int firstDayOfWeek) {
        Calendar c = parseDate(date);
        // Values outside 1..7 fall back to Sunday.
        c.setFirstDayOfWeek(firstDayOfWeek < 1 || firstDayOfWeek > 7 ? Calendar.SUNDAY : firstDayOfWeek);
        // With at least four days required, week 1 is the first week with four or more days in the
        // new year, so "2021-03-08" with a Monday start is week 10.
        c.setMinimalDaysInFirstWeek(4);
        // Setting the same time again makes the fields be computed under the new week rules before
        // WEEK_OF_YEAR is read.
        c.setTime(c.getTime());
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    // ---------------------------------------------------------------- periods

    /**
     * Start and end of the period of the given type that holds date.
     */
    public static String[] periodOf(BasePrefs prefs, int type, String date) {
        Calendar c = parseDate(date);
        // Types 0, 4, 7 and any unknown value reach the default branch and give a single day.
        switch (type) {
            case 1: {
                int y = c.get(Calendar.YEAR);
                // The months are 0-based, so 0 and 11 give 1 January and 31 December.
                return new String[]{toDateString(y, 0, 1), toDateString(y, 11, 31)};
            }
            case 2:
                return getMonthRange(date);
            case 3:
                return getWeek(date, prefs.getFirstDayOfWeek());
            case 5:
                // Two-week and four-week cycles are counted from the anchor dates stored in the
                // settings.
                return cycleOf(date, prefs.getStartBiweek(), 14);
            case 8:
                return cycleOf(date, prefs.getStartFourWeek(), 28);
            case 6: {
                // Each start day is clamped to 1..28 with fallbacks 1 and 16, and the second start
                // is moved after the first when it is not, so the two halves never overlap.
                int first = clampDay(prefs.getFirstSemiMonth(), 1);
                int second = clampDay(prefs.getSecondSemiMonth(), 16);
                if (second <= first) {
                    second = first + 1;
                }
                int day = c.get(Calendar.DAY_OF_MONTH);
                Calendar s = (Calendar) c.clone();
                Calendar e = (Calendar) c.clone();
                // With starts 1 and 16: "2021-03-20" gives 03-16..03-31 and "2021-03-10" gives
                // 03-01..03-15. With starts 5 and 20, "2021-03-03" falls before the first start
                // and gives 02-20..03-04.
                if (day >= second) {
                    // The min keeps a second start of 29, which arises only when the first start
                    // is 28, inside a 28-day February.
                    s.set(Calendar.DAY_OF_MONTH, Math.min(second, s.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    e.add(Calendar.MONTH, 1);
                    e.set(Calendar.DAY_OF_MONTH, first);
                    e.add(Calendar.DAY_OF_MONTH, -1);
                } else if (day >= first) {
                    s.set(Calendar.DAY_OF_MONTH, first);
                    e.set(Calendar.DAY_OF_MONTH, second);
                    e.add(Calendar.DAY_OF_MONTH, -1);
                } else {
                    s.add(Calendar.MONTH, -1);
                    s.set(Calendar.DAY_OF_MONTH, Math.min(second, s.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    e.set(Calendar.DAY_OF_MONTH, first);
                    e.add(Calendar.DAY_OF_MONTH, -1);
                }
                return new String[]{toText(s), toText(e)};
            }
            default:
                return new String[]{toText(c), toText(c)};
        }
    }

    public static int clampDay(String day, int fallback) {
        try {
            // Null, non-numeric or out-of-range text gives the fallback; trim() on null throws and
            // is caught like a parse failure.
            int d = Integer.parseInt(day.trim());
            return d < 1 || d > 28 ? fallback : d;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Cycle of the given length in days holding date, cycles counted from anchor.
     */
    public static String[] cycleOf(String date, String anchor, int length) {
        // An empty anchor makes the cycle start on the date itself.
        if (TextUtils.isEmpty(anchor)) {
            anchor = date;
        }
        // Rounding to whole days absorbs an hour lost or gained across a daylight-saving change.
        long diff = Math.round((parseDate(date).getTimeInMillis() - parseDate(anchor).getTimeInMillis())
                / 86400000.0);
        // floorDiv puts dates before the anchor into earlier cycles: anchor "2021-01-04", length
        // 14 and date "2021-01-01" give diff -3 and cycle -1, so the range is
        // "2020-12-21".."2021-01-03".
        long cycles = Math.floorDiv(diff, (long) length);
        String start = addDays(anchor, (int) (cycles * length));
        return new String[]{start, addDays(start, length - 1)};
    }

    /**
     * The period of the type moved by offset periods from the one holding today; type 7 gives the
     * custom start and end (the current month while none is set).
     */
    public static String[] getPeriodRange(BasePrefs prefs, int type, int offset, String customStart,
            String customEnd) {
        if (type == 7) {
            // A custom range with both ends set is returned as given, and the offset is not
            // applied to it.
            if (!TextUtils.isEmpty(customStart) && !TextUtils.isEmpty(customEnd)) {
                return new String[]{customStart, customEnd};
            }
            // Without both custom ends, the current month is used instead.
            type = 2;
        }
        String today = getToday();
        String[] period = periodOf(prefs, type, today);
        // Steps one period at a time, forward from the day after the end and back from the day
        // before the start, so periods of unequal length chain correctly. For example, month
        // offset -1 in March steps from "2021-02-28" to February. The work grows with the size of
        // the offset.
        for (int i = 0; i < Math.abs(offset); i++) {
            String ref = offset > 0 ? addDays(period[1], 1) : addDays(period[0], -1);
            period = periodOf(prefs, type, ref);
        }
        return period;
    }

    public static String[] getPeriodRange(BasePrefs prefs, String type, int offset, String customStart,
            String customEnd) {
        // A non-numeric type becomes 0, a single day.
        return getPeriodRange(prefs, parseIntOrZero(type), offset, customStart, customEnd);
    }

    public static String[] getDateRange(BasePrefs prefs, int type, int offset, String customStart,
            String customEnd) {
        return getPeriodRange(prefs, type, offset, customStart, customEnd);
    }

    public static String[] getPeriodDates(BasePrefs prefs, int type, int offset, String customStart,
            String customEnd) {
        return getPeriodRange(prefs, type, offset, customStart, customEnd);
    }

    public static String[] getWeekRange(BasePrefs prefs, int type, int offset, String customStart,
            String customEnd) {
        return getPeriodRange(prefs, type, offset, customStart, customEnd);
    }

    /**
     * Period of the default period setting (prefDefaultPeriod) of settings.
     */
    public static String[] getWeekRange(BasePrefs prefs, BasePrefs settings, int offset,
            String customStart, String customEnd) {
        // A missing setting counts as "2" (month), and unreadable text counts as 0, a single day.
        int type = parseIntOrZero(settings.preferences.getString("prefDefaultPeriod", "2"));
        return getPeriodRange(prefs, type, offset, customStart, customEnd);
    }

    /**
     * Start of the period of the type that holds date.
     */
    public static String getPeriodStart(BasePrefs prefs, int type, String date) {
        // Only the start of periodOf is returned; the end is dropped.
        return periodOf(prefs, type, date)[0];
    }

    /**
     * Label of a period: the year, the month, "Week n: start - end", or "start - end".
     */
    public static String formatPeriod(int type, String startDate, String endDate, String dateFormat,
            String shortFormat, int firstDayOfWeek, String weekLabel) {
        // An empty start gives "", and an empty short pattern falls back to the full date pattern.
        if (TextUtils.isEmpty(startDate)) {
            return "";
        }
        if (TextUtils.isEmpty(shortFormat)) {
            shortFormat = dateFormat;
        }
        switch (type) {
            case 1:
                return formatDate(startDate, "yyyy");
            case 2:
                return formatMonth(startDate);
            case 3:
                // For example, week label "Week", short pattern "MM/dd" and a Monday start give
                // "Week 10: 03/08 - 03/14" for "2021-03-08".
                return weekLabel + " " + getWeekNumber(startDate, firstDayOfWeek) + ": "
                        + formatDate(startDate, shortFormat) + " - " + formatDate(endDate, shortFormat);
            // Day types show one date with its weekday and ignore the end.
            case 0:
            case 4:
                return formatDate(startDate, dateFormat + " EEE");
            default:
                // Biweek, semi-month, four-week, custom and unknown types all show "start - end"
                // in the full pattern.
                return formatDate(startDate, dateFormat) + " - " + formatDate(endDate, dateFormat);
        }
    }

    public static String formatPeriod(int type, String startDate, String endDate, String dateFormat,
            int firstDayOfWeek, String shortFormat, String weekLabel) {
        // Only reorders the arguments to match the main overload.
        return formatPeriod(type, startDate, endDate, dateFormat, shortFormat, firstDayOfWeek, weekLabel);
    }

    /**
     * Label of the period between the dates in the date format of settings.
     */
    public static String formatPeriod(BasePrefs settings, String startDate, String endDate,
            int firstDayOfWeek, String startBiweek, String startOfWeek, String weekLabel) {
        // Passes type 7, so the result is always a "start - end" range in the date format from the
        // settings.
        return formatPeriod(7, startDate, endDate, settings.getDateFormat(), settings.getDateFormat(),
                firstDayOfWeek, weekLabel);
    }

    public static String formatPeriodLabel(int type, String startDate, String endDate,
            String startBiweek, String startFourWeek, int firstDayOfWeek, String weekLabel) {
        // The app's date pattern serves as both the full and the short pattern.
        String pattern = appDateFormat();
        return formatPeriod(type, startDate, endDate, pattern, pattern, firstDayOfWeek, weekLabel);
    }

    /**
     * The date pattern of the running app's settings.
     */
    public static String appDateFormat() {
        Context app = BaseFinanceApp.app;
        // Falls back to "yyyy-MM-dd" while BaseFinanceApp.app is null; otherwise it reads a new
        // BasePrefs on each call.
        return app == null ? DATE : new BasePrefs(app).getDateFormat();
    }

    // ---------------------------------------------------------------- update versions

    /**
     * Version stamp of a change: the server time of the last sync plus the time elapsed since
     * then (elapsedAtSync is the elapsedRealtime at that sync). After a reboot, seen as a boot
     * that started after the sync, the clock time is used.
     */
    public static long calculateUpdateVersion(long syncTime, long elapsedAtSync) {
        // elapsedRealtime is a monotonic clock, so changing the device clock does not change the
        // elapsed span.
        long elapsed = SystemClock.elapsedRealtime() - elapsedAtSync;
        // Wall time minus uptime is the moment of boot; a boot later than the sync means
        // elapsedAtSync came from an earlier boot and cannot be used.
        boolean bootedAfterSync = System.currentTimeMillis() - SystemClock.elapsedRealtime() > syncTime;
        // No sync yet (zero or less), a negative span or a later boot all fall back to the device
        // clock.
        if (syncTime <= 0 || elapsed < 0 || bootedAfterSync) {
            return System.currentTimeMillis();
        }
        // For example, syncTime 1000000, elapsedAtSync 5000 and an uptime of 65000 give 1060000.
        return syncTime + elapsed;
    }

    /**
     * This and the following version methods all return calculateUpdateVersion unchanged.
     */
    public static long currentVersion(long syncTime, long elapsedAtSync) {
        return calculateUpdateVersion(syncTime, elapsedAtSync);
    }

    public static long generateVersion(long syncTime, long elapsedAtSync) {
        return calculateUpdateVersion(syncTime, elapsedAtSync);
    }

    public static long getUpdateVersion(long syncTime, long elapsedAtSync) {
        return calculateUpdateVersion(syncTime, elapsedAtSync);
    }

    public static long makeUpdateVersion(long syncTime, long elapsedAtSync) {
        return calculateUpdateVersion(syncTime, elapsedAtSync);
    }

    public static long toUpdateVersion(long syncTime, long elapsedAtSync) {
        return calculateUpdateVersion(syncTime, elapsedAtSync);
    }

    // ---------------------------------------------------------------- arrays

    public static String getAt(String[] row, int index) {
        // A null row or an index outside the array gives "" instead of throwing.
        return row == null || index < 0 || index >= row.length ? "" : row[index];
    }

    public static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        // No match gives 0, the first position, not -1.
        return 0;
    }

    public static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            // The elements must be non-null; a null value matches nothing and so gives 0.
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    public static int indexOfValue(String[] values, int value) {
        // The int is compared as decimal text, so 3 matches "3" but not "03".
        return indexOf(values, String.valueOf(value));
    }

    public static int indexOfStatus(String[] values, int value) {
        return indexOfValue(values, value);
    }

    public static String getNameByValue(String[] names, int[] values, int value) {
        // The loop stops at the shorter array, and no match gives "".
        for (int i = 0; i < values.length && i < names.length; i++) {
            if (values[i] == value) {
                return names[i];
            }
        }
        return "";
    }

    public static String getPaymentTermsLabel(String[] names, int[] values, int value) {
        return getNameByValue(names, values, value);
    }

    public static String getStatusName(String[] names, String[] values, int value) {
        String v = String.valueOf(value);
        for (int i = 0; i < values.length && i < names.length; i++) {
            if (values[i].equals(v)) {
                return names[i];
            }
        }
        return "";
    }

    public static String getStatusLabel(String[] names, String[] values, int value) {
        return getStatusName(names, values, value);
    }

    public static int parseIntOrZero(String s) {
        try {
            // Surrounding spaces are trimmed; null, blank or non-numeric text gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- files

    public static boolean fileExists(String path) {
        // A null path gives false without touching the file system.
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (fileExists(path)) {
            new File(path).delete();
        }
    }

    public static void deleteFileIfExists(String path) {
        deleteFile(path);
    }

    /**
     * The whole file as UTF-8 text; a missing file gives "" and a failed read throws.
     */
    public static String readFile(String path) throws IOException {
        if (!fileExists(path)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The text is read as UTF-8 and each line terminator becomes "\n". The separator goes only
        // between lines, so there is no trailing newline.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * Copies the file into the stream and closes the stream.
     */
    public static void copyFile(OutputStream os, String path) throws IOException {
        // The input is closed by try-with-resources and the output stream in finally, so both are
        // closed even when reading throws; a missing file throws FileNotFoundException after os is
        // closed.
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } finally {
            os.close();
        }
    }

    /**
     * Opens the system picker for the CSV file to import; the activity gets the file in
     * onActivityResult.
     */
    public static void pickFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, null), 1);
    }

    // ---------------------------------------------------------------- defaults

    /**
     * Settings a new account starts with, taken from the device's locale.
     */
    public static DefaultSettings loadDefaults(Context context) {
        Locale locale = Locale.getDefault();
        DefaultSettings s = new DefaultSettings();
        try {
            // Currency.getInstance throws for a locale with no country or currency, which leads to
            // "USD".
            s.currencyCode = Currency.getInstance(locale).getCurrencyCode();
        } catch (Exception e) {
            s.currencyCode = "USD";
        }
        String country = locale.getCountry();
        boolean us = "US".equals(country);
        // The US gets month first, CN, JP, KR and TW get year first, and every other country gets
        // day first.
        s.dateFormat = us ? "MM/dd/yyyy" : ("CN".equals(country) || "JP".equals(country)
                || "KR".equals(country) || "TW".equals(country) ? "yyyy-MM-dd" : "dd/MM/yyyy");
        s.timeFormat = android.text.format.DateFormat.is24HourFormat(context);
        s.hourFormat = false;
        // The first day of the week comes from the locale's calendar (1 Sunday .. 7 Saturday), the
        // same numbering that weekStart expects.
        s.firstDayOfWeek = Calendar.getInstance(locale).getFirstDayOfWeek();
        s.amountFormatType = 0;
        s.decimalPlace = 2;
        s.mileageUnit = us || "GB".equals(country) ? "0" : "1";
        s.paperSize = us || "CA".equals(country) ? 0 : 1;
        s.taxName = "Tax";
        s.taxRate = 0f;
        return s;
    }

    // ---------------------------------------------------------------- logging

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Reports the error with the given name/value pairs attached.
     */
    public static void reportException(Throwable e, String[]... pairs) {
        Map<String, String> properties = new HashMap<>();
        // Each pair is [name, value]. Null or shorter pairs are skipped, extra elements are
        // ignored, and a repeated name keeps its last value.
        for (String[] pair : pairs) {
            if (pair != null && pair.length >= 2) {
                properties.put(pair[0], pair[1]);
            }
        }
        Log.e(TAG, "error " + properties, e);
        // Crashlytics gets only the exception, while App Center gets the properties too, with no
        // attachments.
        FirebaseCrashlytics.getInstance().recordException(e);
        Crashes.trackError(e, properties, null);
    }

    /**
     * This and the next two methods report exactly as reportException does.
     */
    public static void reportError(Throwable e, String[]... pairs) {
        reportException(e, pairs);
    }

    public static void logError(Throwable e, String[]... pairs) {
        reportException(e, pairs);
    }

    public static void logException(Throwable e, String[]... pairs) {
        reportException(e, pairs);
    }
}
