package b.x;

import android.util.Log;

import app.util.DateUtil;
import app.util.InputValidator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * The app's date, period and array helpers under their short names; each hands on to DateUtil.
 */
public class a_2 {

    /** Label of a period, see DateUtil.formatPeriod. */
    public static String A(int type, String startDate, String endDate, String dateFormat,
            String shortFormat, int firstDayOfWeek, String weekLabel) {
        return DateUtil.formatPeriod(type, startDate, endDate, dateFormat, shortFormat, firstDayOfWeek, weekLabel);
    }

    /** Current date and time "yyyy-MM-dd HH:mm:ss". */
    public static String B() {
        return DateUtil.getCurrentDateTime();
    }

    /** A date in the locale's medium style. */
    public static String G(String date) {
        return DateUtil.formatMedium(date);
    }

    public static String M(String[] names, int[] values, int value) {
        return DateUtil.getNameByValue(names, values, value);
    }

    public static String N(String[] names, String[] values, int value) {
        return DateUtil.getStatusName(names, values, value);
    }

    public static int P(int[] values, int value) {
        return DateUtil.indexOf(values, value);
    }

    /** Week number of the date. */
    public static int V(String date, int firstDayOfWeek) {
        return DateUtil.getWeekNumber(date, firstDayOfWeek);
    }

    /** Start and end of the week holding the date. */
    public static String[] W(String date, int firstDayOfWeek) {
        return DateUtil.getWeek(date, firstDayOfWeek);
    }

    /** The year offset years from the current one. */
    public static int X(int offset) {
        return DateUtil.getCurrentYear() + offset;
    }

    public static boolean c0(String path) {
        return DateUtil.fileExists(path);
    }

    /** Whether the date falls on a weekend. */
    public static boolean d0(String date) {
        return DateUtil.isWeekend(date);
    }

    /** Deletes the file if it exists. */
    public static void e(String path) {
        DateUtil.deleteFile(path);
    }

    public static void f0(Exception e) {
        InputValidator.reportException(e, e, e, null, null);
    }

    public static String g(long millis, String pattern) {
        return DateUtil.formatMillis(millis, pattern);
    }

    public static String i(String date, String pattern) {
        return DateUtil.formatDate(date, pattern);
    }

    /** Minutes in the hour format setting. */
    public static String k(int minutes, int format) {
        return DateUtil.formatHours(minutes, format);
    }

    /** A "HH:mm" time in the pattern. */
    public static String m(String time, String pattern) {
        return DateUtil.formatTime(time, pattern);
    }

    public static void m0(String message) {
        Log.i(DateUtil.TAG, message);
    }

    public static long o(long syncTime, long elapsedAtSync) {
        return DateUtil.calculateUpdateVersion(syncTime, elapsedAtSync);
    }

    /** Copies the file into the stream. */
    public static void o0(OutputStream os, String path) throws IOException {
        DateUtil.copyFile(os, path);
    }

    public static int q(String[] values, String value) {
        return DateUtil.indexOf(values, value);
    }

    public static Calendar t(String date) {
        return DateUtil.parseDate(date);
    }

    /** The current year. */
    public static int x() {
        return DateUtil.getCurrentYear();
    }

    /** Today "yyyy-MM-dd". */
    public static String y() {
        return DateUtil.getToday();
    }
}
