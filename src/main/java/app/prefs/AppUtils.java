/*
 * Static helpers that the screens call directly. They cover lenient number parsing that falls back
 * to 0, Locale.US decimal formatting, minute durations in three display formats, coded rounding
 * methods, SQL where clauses built from a Filter, invoice preparation for printing, locale
 * switching, sync account setup, analytics events and the punch-clock notification. Many of the
 * differently named methods (parseInt, toInt, formatHour, applyRounding, containsKey and others)
 * only forward to one core method, so a change in behaviour belongs in that core. Persistent state
 * lives in the default SharedPreferences: setAppLocale records the system language there, and
 * clearPunchPreferences resets the punch keys. The punch notification methods post or cancel the
 * single id PUNCH_NOTIFICATION_ID on the channel that punchNotification creates.
 */
package app.prefs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.android.billingclient.api.Purchase;
import com.dormevo.finance.library.BaseFinanceApp;
import com.dormevo.finance.library.bean.GooglePurchase;
import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.MainActivity;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Filter;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.InvoiceFieldName;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import app.common.BasePrefs;
import app.common.CurrencyFormatter;
import app.common.HttpClient;
import app.common.TimeSelectListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: number parsing and formatting, duration formats, rounding
 * methods, filters, locale, sync account, notifications and analytics.
 */
public class AppUtils {

    /** Account type of the sync account; the authenticator in the manifest uses the same. */
    public static final String ACCOUNT_TYPE = "com.dormevo.timesheet";
    /** Authority of the sync provider. */
    public static final String AUTHORITY = "com.dormevo.timesheet.provider";
    /** Id of the punch clock notification; PunchFragment cancels the same id. */
    public static final int PUNCH_NOTIFICATION_ID = 1;
    /**
     * Every punch notification uses this channel id. punchNotification creates the channel under
     * it on API 26 and later, and only when no channel with the id exists yet, so a different id
     * would give a second channel rather than rename the first.
     */
    public static final String PUNCH_CHANNEL_ID = "punch";

    // ---------------------------------------------------------------- numbers

    public static double parseDouble(String s) {
        // Forwards to parseDoubleOrZero and shares its comma handling and its fallback to 0.
        return parseDoubleOrZero(s);
    }

    /**
     * Never throws: null, blank and malformed text all give 0, so a caller cannot tell a typed 0
     * from bad input.
     */
    public static double parseDoubleOrZero(String s) {
        if (s == null) {
            return 0;
        }
        s = s.trim();
        if (s.length() == 0) {
            return 0;
        }
        try {
            // A comma counts as the decimal point, so "2,5" gives 2.5. Text holding both
            // separators, such as "1,234.5", becomes "1.234.5", fails to parse and so yields 0.
            return Double.parseDouble(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloatOrZero(String s) {
        // Narrowed from the double result, so "2,5" gives 2.5f and bad text gives 0f.
        return (float) parseDoubleOrZero(s);
    }

    public static int parseIntOrZero(String s) {
        if (s == null) {
            return 0;
        }
        // Unlike parseDoubleOrZero there is no comma replacement and decimals are rejected: "2.5"
        // gives 0, not 2. A number beyond the int range also throws inside and gives 0.
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String s) {
        return parseIntOrZero(s);
    }

    public static int parseNonEmptyInt(String s) {
        // Gives the same result as parseIntOrZero, which already maps null to 0, and empty text
        // fails Integer.parseInt and also gives 0; the check only avoids the exception.
        return TextUtils.isEmpty(s) ? 0 : parseIntOrZero(s);
    }

    public static int toInt(String s) {
        return parseIntOrZero(s);
    }

    public static int stringToInt(String s) {
        return parseIntOrZero(s);
    }

    /**
     * "2021-03" or "03" gives 3; text without a month gives 0.
     */
    public static int toMonth(String s) {
        if (s == null) {
            return 0;
        }
        // Text longer than two characters needs a dash after its first character, and everything
        // after the first dash is kept, so "2021-03-15" gives "03-15". Longer text without a dash,
        // such as "March", gives an empty part and so 0.
        String m = s.length() > 2 && s.indexOf('-') > 0 ? s.substring(s.indexOf('-') + 1)
                : s.length() > 2 ? "" : s;
        if (m.length() > 2) {
            // Only the first two characters count, so "03-15" becomes "03" and parses to 3.
            m = m.substring(0, 2);
        }
        return parseIntOrZero(m);
    }

    public static boolean intToBoolean(int i) {
        return i != 0;
    }

    public static boolean isNonZero(int i) {
        return i != 0;
    }

    /**
     * 0 shows as empty text.
     */
    public static String intToStringOrEmpty(int i) {
        return i == 0 ? "" : String.valueOf(i);
    }

    public static DecimalFormat decimalFormat(int decimals, boolean grouping) {
        // The pattern is built from the count: 2 decimals with grouping give "#,##0.00", and 0
        // decimals without grouping give "0". A negative count adds no fraction part.
        StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        // Locale.US symbols keep the point as decimal separator and the comma as grouping
        // separator whatever the device language is, so ungrouped output can be read back by
        // parseDoubleOrZero.
        DecimalFormat df = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        // HALF_UP replaces DecimalFormat's default HALF_EVEN: 2.125, exact in binary, becomes
        // "2.13" with 2 decimals instead of "2.12".
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df;
    }

    public static String formatDecimal(double value, int decimals) {
        // Never groups: 1234.5 with 2 decimals gives "1234.50".
        return decimalFormat(decimals, false).format(value);
    }

    public static String formatNumber(double value, int decimals) {
        return formatDecimal(value, decimals);
    }

    public static String formatWithDecimals(double value, int decimals) {
        return formatDecimal(value, decimals);
    }

    public static String formatTwoDecimals(double value) {
        // Grouped, so 1234.5 gives "1,234.50", whereas formatTwoDecimalsPlain gives "1234.50".
        return decimalFormat(2, true).format(value);
    }

    public static String formatTwoDecimalsPlain(double value) {
        return formatDecimal(value, 2);
    }

    /**
     * Shortest plain text of the number: 2.50 gives "2.5", 3.0 gives "3".
     */
    public static String formatPlainNumber(double value) {
        // String.valueOf gives the shortest text of the double, so the BigDecimal carries no
        // binary noise and 0.1 stays "0.1". NaN and infinite values make the BigDecimal
        // constructor throw NumberFormatException.
        BigDecimal bd = new BigDecimal(String.valueOf(value)).stripTrailingZeros();
        // A whole number such as 100.0 strips to 1E+2 with scale -2; setScale(0) turns it back
        // into 100 with scale 0 before it is printed.
        if (bd.scale() < 0) {
            bd = bd.setScale(0);
        }
        return bd.toPlainString();
    }

    /**
     * Like formatPlainNumber, but 0 shows as empty text, so an input field shows its hint.
     */
    public static String formatNonZeroNumber(double value) {
        // Only an exact 0 is blanked; 0.001 still prints as "0.001".
        return value == 0 ? "" : formatPlainNumber(value);
    }

    // ---------------------------------------------------------------- durations

    /**
     * Formats minutes by the hour format setting: 0 is "3:45", 1 is decimal hours "3.75" and 2 is
     * "3h 45m".
     */
    public static String formatDurationUnit(Resources resources, int minutes, int format) {
        // The sign is taken off and the absolute minutes are formatted, so -90 gives "-1:30".
        // Without this, integer division and remainder would each carry the minus sign.
        String sign = minutes < 0 ? "-" : "";
        int m = Math.abs(minutes);
        if (format == 1) {
            // Decimal hours use 2 places with HALF_UP: 225 minutes give "3.75" and 50 minutes give
            // "0.83".
            return sign + formatDecimal(m / 60.0, 2);
        } else if (format == 2) {
            // The resource string gets the whole hours and the remaining minutes as its two
            // arguments; 225 minutes pass 3 and 45.
            return sign + String.format(resources.getString(R.string.shell_hour_minute), m / 60, m % 60);
        }
        // Every other format value gives H:mm, with the minutes padded to two digits and the hours
        // unpadded: 5 minutes give "0:05" and 1505 give "25:05".
        return sign + (m / 60) + ":" + (m % 60 < 10 ? "0" : "") + (m % 60);
    }

    public static String formatHour(Resources resources, int minutes, int format) {
        return formatDurationUnit(resources, minutes, format);
    }

    public static String formatWorkingTime(Resources resources, int minutes, int format) {
        return formatDurationUnit(resources, minutes, format);
    }

    // ---------------------------------------------------------------- rounding methods
    // Method ids: 0 no rounding; 1-5 round working minutes up to 5, 10, 15, 30 or 60; 6-10 round
    // them down; 21-25 round start and end time to the nearest 5, 10, 15, 30 or 60 minutes.

    public static final int[] ROUND_UNITS = {5, 10, 15, 30, 60};

    public static int[] getRoundUpCodes() {
        // Codes in the same order as the labels built by getRoundDownOptions: none, the five
        // round-up units, then the five round-down units.
        return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    }

    public static int[] getRoundNearestCodes() {
        // Codes in the same order as the labels of getRoundNearestOptions: none, then nearest 5,
        // 10, 15, 30 and 60.
        return new int[]{0, 21, 22, 23, 24, 25};
    }

    /**
     * Labels for getRoundUpCodes, index for index.
     */
    public static String[] getRoundDownOptions(Context context) {
        String[] labels = new String[11];
        // Slot 0 is "none". The loop fills slots 1-5 with round-up labels and slots 6-10 with
        // round-down labels, so slot i belongs to code i.
        labels[0] = context.getString(R.string.shell_round_none);
        for (int i = 0; i < ROUND_UNITS.length; i++) {
            // Each label string is formatted with the unit in minutes as its single argument.
            labels[1 + i] = String.format(context.getString(R.string.shell_round_up), ROUND_UNITS[i]);
            labels[6 + i] = String.format(context.getString(R.string.shell_round_down), ROUND_UNITS[i]);
        }
        return labels;
    }

    /**
     * Labels for getRoundNearestCodes, index for index.
     */
    public static String[] getRoundNearestOptions(Context context) {
        String[] labels = new String[6];
        labels[0] = context.getString(R.string.shell_round_none);
        for (int i = 0; i < ROUND_UNITS.length; i++) {
            labels[1 + i] = String.format(context.getString(R.string.shell_round_nearest), ROUND_UNITS[i]);
        }
        return labels;
    }

    /**
     * Rounds working minutes by a working-time method (1-10); other methods return them unchanged.
     */
    public static int roundMinutesUp(int minutes, int methodId) {
        if (methodId >= 1 && methodId <= 5) {
            // Code 3 uses unit 15 and rounds 52 minutes up to 60: ceil(52/15.0) is 4, and 4 times
            // 15 is 60. A value already on a unit, such as 45, stays.
            int unit = ROUND_UNITS[methodId - 1];
            return (int) Math.ceil(minutes / (double) unit) * unit;
        } else if (methodId >= 6 && methodId <= 10) {
            int unit = ROUND_UNITS[methodId - 6];
            // Code 8 uses unit 15 and rounds 52 minutes down to 45: floor(3.47) is 3, and 3 times
            // 15 is 45.
            return (int) Math.floor(minutes / (double) unit) * unit;
        }
        // Code 0, the time codes 21-25 and unknown codes leave the minutes unchanged, so a caller
        // can pass either kind of code without a check.
        return minutes;
    }

    public static int applyRounding(int minutes, int methodId) {
        return roundMinutesUp(minutes, methodId);
    }

    public static int roundWorkingTime(int minutes, int methodId) {
        return roundMinutesUp(minutes, methodId);
    }

    /**
     * Rounds a "HH:mm" time by a time method (21-25) to the nearest unit; "23:58" to the nearest 5
     * minutes stays on the same day as "23:55".
     */
    public static String roundTimeString(String time, int methodId) {
        // Only codes 21-25 round. Any other code, null, or text without a colon returns the given
        // string itself.
        if (methodId < 21 || methodId > 25 || time == null || time.indexOf(':') < 0) {
            return time;
        }
        int unit = ROUND_UNITS[methodId - 21];
        String[] parts = time.split(":");
        // Hours and minutes become minutes of the day, and an unparsable part counts as 0: "08:07"
        // gives 487.
        int minutes = parseIntOrZero(parts[0]) * 60 + parseIntOrZero(parts[1]);
        // Math.round rounds half up. With unit 15, "08:07" is 487/15 = 32.47, giving 32 and so
        // 480, "08:00"; "08:08" is 32.53, giving 33 and so 495, "08:15".
        int rounded = Math.round(minutes / (float) unit) * unit;
        // A result at or past midnight is capped at the last whole unit of the day. With unit 60,
        // "23:40" rounds to 1440 and is capped to 1439/60*60 = 1380, "23:00".
        if (rounded >= 24 * 60) {
            rounded = (24 * 60 - 1) / unit * unit;
        }
        // The output is zero-padded 24-hour "HH:mm"; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", rounded / 60, rounded % 60);
    }

    /**
     * Reads a time typed in the given pattern (e.g. "h:mm a") and returns it as "HH:mm"; an empty
     * text is returned unchanged, and text that does not match throws ParseException.
     */
    public static String parseTimeToHourMinute(String time, String pattern) throws java.text.ParseException {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        // Locale.US means AM/PM markers and other text fields are read in English, whatever the
        // device language is.
        java.text.SimpleDateFormat in = new java.text.SimpleDateFormat(pattern, Locale.US);
        // Non-lenient parsing throws ParseException for an out-of-range field instead of carrying
        // it over into the next field.
        in.setLenient(false);
        java.util.Date d = in.parse(time.trim());
        // Only hour and minute are written back in 24-hour form, so "7:05 PM" read with "h:mm a"
        // gives "19:05", and any seconds in the input are dropped.
        return new java.text.SimpleDateFormat("HH:mm", Locale.US).format(d);
    }

    // ---------------------------------------------------------------- text and sql

    public static boolean containsText(String text, String key) {
        // Null text or a null key gives false. An empty key gives true for any non-null text, as
        // String.contains does.
        return text != null && key != null && text.contains(key);
    }

    public static boolean containsKey(String text, String key) {
        return containsText(text, key);
    }

    public static boolean containsValue(String text, String key) {
        return containsText(text, key);
    }

    public static boolean hasKey(String text, String key) {
        return containsText(text, key);
    }

    public static String escapeSql(String s) {
        // Doubles each single quote for values placed inside '...' literals in the SQL built
        // below, so it's becomes it''s. Null becomes empty text, which ends up as the literal ''.
        return s == null ? "" : s.replace("'", "''");
    }

    public static String escapeSqlQuotes(String s) {
        return escapeSql(s);
    }

    /**
     * Empty text becomes a non-breaking space, so an html table cell keeps its height.
     */
    public static String emptyToNbsp(String s) {
        return TextUtils.isEmpty(s) ? "&nbsp;" : s;
    }

    public static void requireNonEmpty(String s) {
        if (TextUtils.isEmpty(s)) {
            // Null and "" both throw; text made only of spaces passes.
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    public static void requireNonEmptyWithMessage(String s, String message) {
        if (TextUtils.isEmpty(s)) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Names of the tags whose uids are in the comma separated list, joined by ", ". Unknown uids
     * are skipped.
     */
    public static String joinTagNames(Map<String, Tag> tagMap, String tagUids) {
        StringBuilder sb = new StringBuilder();
        // A null map or an empty list of uids gives empty text before any split.
        if (tagMap == null || TextUtils.isEmpty(tagUids)) {
            return "";
        }
        // Each uid is trimmed, so "a, b" and "a,b" find the same tags. Unknown uids add nothing,
        // and the separator is only written before a second name that was found, so the result has
        // no leading or doubled commas.
        for (String uid : tagUids.split(",")) {
            Tag tag = tagMap.get(uid.trim());
            if (tag != null) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(tag.getName());
            }
        }
        return sb.toString();
    }

    /**
     * "INV-0009" gives "INV-0010": the number after the last "-" goes up by one with its width
     * kept. Null gives the first number.
     */
    public static String incrementInvoiceNumber(String invoiceNo) {
        if (TextUtils.isEmpty(invoiceNo)) {
            // Null and empty text both start the numbering.
            return "INV-0001";
        }
        int dash = invoiceNo.lastIndexOf('-');
        // Without a dash, lastIndexOf gives -1, the prefix is empty and the whole text is the
        // number part: "0041" gives "0042".
        String prefix = invoiceNo.substring(0, dash + 1);
        String number = invoiceNo.substring(dash + 1);
        Matcher m = Pattern.compile("^([0-9]+)(.*)$").matcher(number);
        if (!m.find()) {
            // The part after the last dash must start with a digit; otherwise "1" is appended, so
            // "INV-A" gives "INV-A1".
            return prefix + number + "1";
        }
        String digits = m.group(1);
        long next = Long.parseLong(digits) + 1;
        // The original digit count is only a minimum width: "INV-9999" gives "INV-10000". Text
        // after the digits is kept, so "INV-0009b" gives "INV-0010b".
        return prefix + String.format(Locale.US, "%0" + digits.length() + "d", next) + m.group(2);
    }

    /**
     * Where clause (without "where") over TIMES for the date range and the filter. With
     * withExpense the expense category filter is applied too.
     */
    public static String buildInvoiceFilterQuery(Filter filter, String startDate, String endDate,
            boolean withExpense) {
        StringBuilder sb = new StringBuilder();
        // The bounds are compared as text. Appending " 00:00" and " 24:00" takes in every "HH:mm"
        // time on both end days, because "24:00" sorts after any real time of day.
        sb.append("date1>='").append(escapeSql(startDate)).append(" 00:00' and date1<='")
                .append(escapeSql(endDate)).append(" 24:00'");
        if (filter == null) {
            // Without a filter only the date range applies.
            return sb.toString();
        }
        // An empty uid list adds no condition; appendIn quotes and escapes each uid.
        appendIn(sb, "projectUid", filter.getProjectUids());
        appendIn(sb, "clientUid", filter.getClientUids());
        if (!TextUtils.isEmpty(filter.getTagUids())) {
            sb.append(" and (");
            String[] uids = filter.getTagUids().split(",");
            for (int i = 0; i < uids.length; i++) {
                if (i > 0) {
                    sb.append(" or ");
                }
                // Each chosen tag matches anywhere within the stored tagUids text, and the terms
                // are joined with or, so an entry carrying any one of the chosen tags passes.
                sb.append("tagUids like '%").append(escapeSql(uids[i].trim())).append("%'");
            }
            sb.append(")");
        }
        // Each checked status adds its code: open 0, follow-up 1, invoiced 2, paid 3.
        List<String> statuses = new ArrayList<>();
        if (filter.isOpen()) {
            statuses.add("0");
        }
        if (filter.isFollowUp()) {
            statuses.add("1");
        }
        if (filter.isInvoiced()) {
            statuses.add("2");
        }
        if (filter.isPaid()) {
            statuses.add("3");
        }
        // With all four statuses checked, no status condition is written at all. With none
        // checked, the clause becomes "status in ()", which SQLite accepts and which matches no
        // row.
        if (statuses.size() < 4) {
            sb.append(" and status in (").append(TextUtils.join(",", statuses)).append(")");
        }
        // When withExpense is false this step is skipped even if expense names are set. Otherwise
        // an entry passes when any of its TIME_EXPENSE rows, linked by timeUid, has one of the
        // chosen category names.
        if (withExpense && !TextUtils.isEmpty(filter.getExpenseNames())) {
            sb.append(" and uid in (select timeUid from TIME_EXPENSE where categoryName in (");
            String[] names = filter.getExpenseNames().split(",");
            for (int i = 0; i < names.length; i++) {
                sb.append(i > 0 ? "," : "").append("'").append(escapeSql(names[i].trim())).append("'");
            }
            sb.append("))");
        }
        return sb.toString();
    }

    public static String getFilterCondition(Filter filter, String startDate, String endDate,
            boolean withExpense) {
        return buildInvoiceFilterQuery(filter, startDate, endDate, withExpense);
    }

    public static void appendIn(StringBuilder sb, String column, String uids) {
        if (TextUtils.isEmpty(uids)) {
            return;
        }
        // The text always starts with " and ", so this may only be appended after a clause that
        // has already begun, as the date range above does.
        sb.append(" and ").append(column).append(" in (");
        String[] parts = uids.split(",");
        for (int i = 0; i < parts.length; i++) {
            sb.append(i > 0 ? "," : "").append("'").append(escapeSql(parts[i].trim())).append("'");
        }
        sb.append(")");
    }

    // ---------------------------------------------------------------- beans

    public static List<TimeExpense> cloneExpenses(List<TimeExpense> list) {
        // Each element is replaced by its own clone(), and a null list gives a new empty list
        // instead of null.
        List<TimeExpense> result = new ArrayList<>();
        if (list != null) {
            for (TimeExpense e : list) {
                result.add(e.clone());
            }
        }
        return result;
    }

    public static List<TimeMileage> cloneMileages(List<TimeMileage> list) {
        // Same rule as cloneExpenses: a clone per element, and an empty list for null.
        List<TimeMileage> result = new ArrayList<>();
        if (list != null) {
            for (TimeMileage m : list) {
                result.add(m.clone());
            }
        }
        return result;
    }

    public static List<GooglePurchase> toGooglePurchases(List<Purchase> purchases) {
        List<GooglePurchase> list = new ArrayList<>();
        // Null gives an empty list.
        if (purchases == null) {
            return list;
        }
        for (Purchase p : purchases) {
            GooglePurchase gp = new GooglePurchase();
            gp.setOrderId(p.getOrderId());
            // Only the first product id of a purchase is kept; a purchase with no product ids gets
            // null.
            gp.setProductId(p.getSkus().isEmpty() ? null : p.getSkus().get(0));
            gp.setPurchaseToken(p.getPurchaseToken());
            gp.setPurchaseTime(p.getPurchaseTime());
            gp.setAutoRenewing(p.isAutoRenewing());
            list.add(gp);
        }
        return list;
    }

    /**
     * Labels of the suggestion status codes 0 to 6 (no status, posted, under review, planned,
     * started, completed, declined).
     */
    public static String getSuggestionStatusLabel(int status) {
        int[] ids = {R.string.shell_suggestion_status0, R.string.shell_suggestion_status1,
                R.string.shell_suggestion_status2, R.string.shell_suggestion_status3,
                R.string.shell_suggestion_status4, R.string.shell_suggestion_status5,
                R.string.shell_suggestion_status6};
        // The array index is the status code. An out-of-range code, or no app instance yet, gives
        // empty text instead of an exception.
        if (status < 0 || status >= ids.length || BaseFinanceApp.app == null) {
            return "";
        }
        return BaseFinanceApp.app.getString(ids[status]);
    }

    /**
     * Copy of the invoice with the labels, the shown columns and the amounts as text filled in,
     * as the server needs them to make the PDF.
     */
    public static Invoice buildPrintableInvoice(Context context, Invoice source) {
        // All labels, flags and strings below are set on this clone only, so the invoice passed in
        // keeps its state.
        Invoice invoice = source.clone();
        AppPreferences prefs = new AppPreferences(context);
        CurrencyFormatter formatter = new CurrencyFormatter(context);
        // The header labels come from the stored InvoiceFieldName; the column and row labels
        // further down come from string resources.
        InvoiceFieldName names = prefs.getInvoiceFieldNames();
        Set<String> data = prefs.getInvoiceData();

        invoice.setLbInvoice(names.getTitle());
        invoice.setLbBillTo(names.getClient());
        invoice.setLbInvoiceNo(names.getInvoiceNum());
        invoice.setLbCreateDate(names.getInvoiceDate());
        invoice.setLbDueDate(names.getDueDate());
        invoice.setLbSubTotal(names.getSubtotal());
        invoice.setLbDiscount(names.getDiscount());
        invoice.setLbTaxNum(names.getTaxNum());
        invoice.setLbTotal(names.getTotal());
        invoice.setLbPaid(names.getPaid());
        invoice.setLbDue(names.getTotalDue());
        invoice.setLbComment(names.getComment());
        invoice.setLbPaymentDetail(names.getPaymentDetail());
        invoice.setLbDate(context.getString(R.string.shell_lb_date));
        invoice.setLbTimeIn(context.getString(R.string.shell_lb_time_in));
        invoice.setLbTimeOut(context.getString(R.string.shell_lb_time_out));
        invoice.setLbProject(context.getString(R.string.projectName));
        invoice.setLbNote(context.getString(R.string.lbNote));
        invoice.setLbHours(context.getString(R.string.lbHour));
        invoice.setLbOt(context.getString(R.string.shell_lb_overtime));
        invoice.setLbBreak(context.getString(R.string.lbBreak));
        invoice.setLbRate(context.getString(R.string.lbRate));
        invoice.setLbAmount(context.getString(R.string.shell_lb_amount));
        invoice.setLbTaxName(invoice.getTaxName());
        // The rate label is the formatPlainNumber text plus "%": a rate of 7.5 gives "7.5%" and
        // 19.0 gives "19%".
        invoice.setLbTaxRate(formatPlainNumber(invoice.getTaxRate()) + "%");
        invoice.setLbExpenseTaxName(invoice.getExpenseTaxName());
        invoice.setLbExpenseTaxRate(formatPlainNumber(invoice.getExpenseTaxRate()) + "%");
        invoice.setLbMileageTaxName(invoice.getMileageTaxName());
        invoice.setLbMileageTaxRate(formatPlainNumber(invoice.getMileageTaxRate()) + "%");
        invoice.setLbRegistrationNum(context.getString(R.string.shell_lb_registration));
        invoice.setLbReferenceNum(context.getString(R.string.shell_lb_reference));
        invoice.setLbCategory(context.getString(R.string.lbExpense));
        invoice.setLbMileage(context.getString(R.string.shell_lb_mileage));
        invoice.setLbStartMileage(context.getString(R.string.shell_lb_start_mileage));
        invoice.setLbEndMileage(context.getString(R.string.shell_lb_end_mileage));
        invoice.setLbMlRate(context.getString(R.string.mileageRate));
        invoice.setLbMlNote(context.getString(R.string.lbNote));
        invoice.setLbExpenseNote(context.getString(R.string.lbNote));

        // An empty selection means the default columns: hours, rate, amount, project, notes,
        // expense and mileage are shown. Overtime, break and time in/out are shown only when they
        // were chosen explicitly.
        invoice.setShowHour(data.isEmpty() || data.contains("hour"));
        invoice.setShowOt(data.contains("overtime"));
        invoice.setShowBreak(data.contains("break"));
        invoice.setShowRate(data.isEmpty() || data.contains("rate"));
        invoice.setShowAmount(data.isEmpty() || data.contains("amount"));
        invoice.setShowProject(data.isEmpty() || data.contains("project"));
        invoice.setShowNotes(data.isEmpty() || data.contains("notes"));
        invoice.setShowTimeInOut(data.contains("timeInOut"));
        invoice.setShowExpense(data.isEmpty() || data.contains("expense"));
        invoice.setShowMileage(data.isEmpty() || data.contains("mileage"));

        // Each optional row is flagged as present only when its amount is non-zero, whatever its
        // rate is.
        invoice.setHasDiscount(invoice.getDiscountAmt() != 0);
        invoice.setHasTax(invoice.getTaxAmt() != 0);
        invoice.setHasExpenseTax(invoice.getExpenseTaxAmt() != 0);
        invoice.setHasMileageTax(invoice.getMileageTaxAmt() != 0);

        // Amounts become text through CurrencyFormatter, while rates use formatPlainNumber with
        // "%".
        invoice.setStrSubTotal(formatter.format(invoice.getSubtotal()));
        invoice.setStrTimeAmt(formatter.format(invoice.getTimeTotal()));
        invoice.setStrExpenseAmt(formatter.format(invoice.getExpenseTotal()));
        invoice.setStrMileageAmt(formatter.format(invoice.getMileageTotal()));
        invoice.setStrDiscountRate(formatPlainNumber(invoice.getDiscountRate()) + "%");
        invoice.setStrDiscountAmt(formatter.format(invoice.getDiscountAmt()));
        invoice.setStrTaxRate(formatPlainNumber(invoice.getTaxRate()) + "%");
        invoice.setStrTaxAmt(formatter.format(invoice.getTaxAmt()));
        invoice.setStrExpenseTaxRate(formatPlainNumber(invoice.getExpenseTaxRate()) + "%");
        invoice.setStrExpenseTaxAmt(formatter.format(invoice.getExpenseTaxAmt()));
        invoice.setStrMileageTaxRate(formatPlainNumber(invoice.getMileageTaxRate()) + "%");
        invoice.setStrMileageTaxAmt(formatter.format(invoice.getMileageTaxAmt()));
        invoice.setStrTotal(formatter.format(invoice.getTotal()));
        invoice.setStrPaid(formatter.format(invoice.getPaid()));
        invoice.setStrDue(formatter.format(invoice.getDue()));
        // The total time follows the hour format setting: 450 minutes give "7:30" for format 0,
        // "7.50" for format 1, and the resource hour-minute form for format 2.
        invoice.setStrTimeHour(formatDurationUnit(context.getResources(), invoice.getTotalMinute(),
                prefs.getHourFormat()));
        return invoice;
    }

    // ---------------------------------------------------------------- locale

    /**
     * Locale code of the language setting (prefLang); 0 and unknown values give "" (system).
     */
    public static String languageCodeFromPref(int lang) {
        // The setting values are not contiguous: 16, 27-39 and 53-59 are unused, Brazilian
        // Portuguese is 60 and English is 99. Any value without a case falls to default and keeps
        // the system language.
        switch (lang) {
            case 1: return "zh_TW";
            case 2: return "de";
            case 3: return "da";
            case 4: return "it";
            case 5: return "pt";
            case 60: return "pt_BR";
            case 6: return "fr_FR";
            case 7: return "ja";
            case 8: return "es";
            case 9: return "nl";
            case 10: return "no";
            case 11: return "in";
            case 12: return "ru";
            case 13: return "sv";
            case 14: return "hu";
            case 15: return "zh_CN";
            case 17: return "sl";
            case 18: return "uk";
            case 19: return "ms";
            case 20: return "bs";
            case 21: return "cs";
            case 22: return "pl";
            case 23: return "ko";
            case 24: return "fil";
            // "in" and "iw" are the older ISO codes that Java's Locale uses for Indonesian and
            // Hebrew.
            case 25: return "in_ID";
            case 26: return "iw_IL";
            case 40: return "el";
            case 41: return "fi";
            case 42: return "ro";
            case 43: return "hr";
            case 44: return "ca";
            case 45: return "bg";
            case 46: return "lt";
            case 47: return "tr";
            case 48: return "sk";
            case 49: return "lv";
            case 50: return "en_CA";
            case 51: return "en_GB";
            case 52: return "en_AU";
            case 61: return "et";
            case 62: return "sq";
            case 70: return "ar";
            case 80: return "vi";
            case 81: return "th";
            case 99: return "en";
            default: return "";
        }
    }

    public static String languageCodeFromPref(String lang) {
        // The preference holds the choice as text; non-numeric text parses to 0 and so gives the
        // system language.
        return languageCodeFromPref(parseIntOrZero(lang));
    }

    public static Locale toLocale(String code) {
        // The code is split at the first underscore into language and country: "pt_BR" gives pt
        // with BR, and "en" gives a language only. A null code throws NullPointerException.
        int i = code.indexOf('_');
        return i < 0 ? new Locale(code) : new Locale(code.substring(0, i), code.substring(i + 1));
    }

    /**
     * Returns a context whose resources use the language chosen in the settings; with no choice the
     * system language stays. The system language is recorded as prefLangSys.
     */
    public static Context setAppLocale(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The system resources report the device language even when a context's configuration was
        // replaced. It is stored under prefLangSys only when it changed, so most calls write
        // nothing.
        Locale system = Resources.getSystem().getConfiguration().locale;
        if (system != null && !system.toString().equals(prefs.getString("prefLangSys", null))) {
            prefs.edit().putString("prefLangSys", system.toString()).apply();
        }
        String code = languageCodeFromPref(prefs.getString("prefLang", "0"));
        // With no chosen language the same context comes back untouched, and the JVM default
        // locale is not changed.
        if (TextUtils.isEmpty(code)) {
            return context;
        }
        Locale locale = toLocale(code);
        // This also changes the JVM default, so formatting that uses Locale.getDefault, such as
        // the punch notification's start time, follows the chosen language.
        Locale.setDefault(locale);
        // The configuration is copied before setLocale, so the passed context keeps its resources.
        // The language only shows through the returned context, which the caller must use.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * Short date pattern of a date pattern: the year and its separator are left out, e.g.
     * "yyyy-MM-dd" gives "MM-dd" and "dd/MM/yyyy" gives "dd/MM".
     */
    public static String toShortDateFormat(Resources resources, String pattern) {
        if (pattern == null) {
            // A null pattern falls back to month-day.
            return "MM-dd";
        }
        // The year is replaced together with the separators on both sides of it, and the result is
        // trimmed: "dd/MM/yyyy" loses "/yyyy" and gives "dd/MM".
        String s = pattern.replaceAll("[^A-Za-z]*y+[^A-Za-z]*", " ").trim();
        // "MM-yyyy-dd" first gives "MM dd"; this second pass removes only "yyyy-", giving "MM-dd".
        // A pattern that has its own spaces skips this pass, so "dd MMM yyyy" gives "dd MMM".
        if (s.indexOf(' ') >= 0 && pattern.indexOf(' ') < 0) {
            // the year stood in the middle: keep the separator that came with it once
            s = pattern.replaceAll("y+[^A-Za-z]*", "");
        }
        // A pattern made only of the year leaves nothing, so "yyyy" is returned whole.
        return s.length() == 0 ? pattern : s;
    }

    public static String parseVersionText(String version) {
        return version == null ? "" : version.trim();
    }

    /**
     * Comparable form of a version name: "4.10.1" gives "004010001", so the string order follows
     * the version order.
     */
    public static String parseVersion(String version) {
        StringBuilder sb = new StringBuilder();
        // Splitting on dots gives the parts; a null version becomes "" and so all zeros.
        String[] parts = parseVersionText(version).split("\\.");
        // The loop always writes four three-digit groups and fills parts that are not there with
        // 000, so "4.10.1" yields "004010001000". A fifth part is ignored.
        for (int i = 0; i < 4; i++) {
            // Non-digits inside a part are dropped, so "1-beta" counts as 1. A part above 999
            // takes more than three digits.
            int n = i < parts.length ? parseIntOrZero(parts[i].replaceAll("[^0-9]", "")) : 0;
            sb.append(String.format(Locale.US, "%03d", n));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- account and sync

    /**
     * The sync account of the signed-in e-mail, added to the account manager if missing and made
     * syncable for the provider.
     */
    public static Account createSyncAccount(Context context, String email) {
        // An empty e-mail falls back to a fixed account name, so sync still has an account before
        // sign-in.
        Account account = new Account(TextUtils.isEmpty(email) ? "timesheet" : email, ACCOUNT_TYPE);
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        try {
            // For an account that already exists, addAccountExplicitly returns false, so repeated
            // calls keep one account. A runtime failure, such as a SecurityException for an
            // account type this app does not own, is printed, and the method goes on with the
            // Account object.
            accountManager.addAccountExplicitly(account, null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Both sync settings are applied again on every call.
        ContentResolver.setIsSyncable(account, AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
        return account;
    }

    /**
     * Asks for a sync now. syncType goes to the sync adapter, which broadcasts the result with the
     * same type when it is not 0 (2 logout, 3 manual sync).
     */
    public static void requestSyncNow(Context context, int syncType, String email) {
        // createSyncAccount runs first, so the account exists and is syncable before the request.
        Account account = createSyncAccount(context, email);
        Bundle bundle = new Bundle();
        // A manual request ignores the auto-sync setting and backoff, and an expedited one goes to
        // the front of the sync queue.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putInt("syncType", syncType);
        ContentResolver.requestSync(account, AUTHORITY, bundle);
    }

    /**
     * Logs the stored account in again at the server; true when the server answered with the
     * account.
     */
    public static boolean reloginAccount(com.dormevo.finance.library.bean.Account account) {
        // Any exception, including a network failure, gives false. Success is judged only by the
        // response text containing "userName"; the response is not parsed.
        try {
            Map<String, Object> request = new HashMap<>();
            // The whole account bean is sent as Gson JSON under the key "account".
            request.put("account", account);
            String response = HttpClient.getInstance().post(
                    "https://api.example/timesheet/accountService/login.action",
                    new Gson().toJson(request));
            return containsKey(response, "userName");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Task<GoogleSignInAccount> getSignInResultTask(Intent data) {
        // Reads the result Intent of the Google sign-in activity; the returned Task fails with
        // ApiException when sign-in did not succeed.
        return GoogleSignIn.getSignedInAccountFromIntent(data);
    }

    // ---------------------------------------------------------------- analytics

    public static void logSelectContent(FirebaseAnalytics analytics, String contentType,
            String itemId, String itemName) {
        // With no analytics instance nothing is logged, and no error is raised.
        if (analytics == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        // The three values go out as the standard select_content event parameters.
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public static void logLogin(FirebaseAnalytics analytics, String step, String result) {
        // A login step is logged as a select_content event with content type "login", the step as
        // item id and the result as item name.
        logSelectContent(analytics, "login", step, result);
    }

    // ---------------------------------------------------------------- screens

    /**
     * Snackbar that offers the subscription; its action opens the purchase screen.
     */
    public static void showPurchaseSnackbar(Activity activity, View anchor, int gravity) {
        // Without an anchor, the snackbar attaches to the activity's content view.
        View view = anchor != null ? anchor : activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(view, R.string.shell_purchase_message, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.menuPurchase, new PurchaseClickListener(activity));
        snackbar.addCallback(new SnackbarShowTimeSaver(
                PreferenceManager.getDefaultSharedPreferences(activity)));
        snackbar.show();
    }

    /**
     * Time picker in the 12/24-hour style of the settings; its "now" button sets the current time.
     */
    public static void showTimePicker(Activity activity, String time, TimeSelectListener listener) {
        Calendar calendar = Calendar.getInstance();
        // The picker starts at the current time. A time text whose colon comes after its first
        // character replaces the hour and minute, so "08:30" opens at 8:30.
        if (!TextUtils.isEmpty(time) && time.indexOf(':') > 0) {
            String[] parts = time.split(":");
            calendar.set(Calendar.HOUR_OF_DAY, parseIntOrZero(parts[0]));
            calendar.set(Calendar.MINUTE, parseIntOrZero(parts[1]));
        }
        // The 12/24-hour style of the picker comes from BasePrefs.isTimeFormat.
        boolean is24Hour = new BasePrefs(activity).isTimeFormat();
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerCallbackAdapter(listener),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Hour);
        // A null click listener is passed, so the button does nothing of its own here.
        // TimePickerShowListener, attached next, gets the dialog and runs once it is shown.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.shell_now),
                (DialogInterface.OnClickListener) null);
        dialog.setOnShowListener(new TimePickerShowListener(dialog));
        dialog.show();
    }

    // ---------------------------------------------------------------- punch clock

    public static NotificationCompat.Builder punchNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The channel is created once with low importance; later
        // calls find it and skip creation, so a changed name or importance does not reach an
        // existing channel.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(PUNCH_CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(PUNCH_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, MainActivity.class);
        // Together these flags bring an existing MainActivity forward and deliver the intent to it
        // instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. UPDATE_CURRENT
        // keeps the one PendingIntent with request code 0 and replaces its extras.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing, so the user cannot swipe it away while punched in. Only-alert-once keeps
        // repeated notify calls for the same id silent.
        return new NotificationCompat.Builder(context, PUNCH_CHANNEL_ID)
                .setSmallIcon(R.drawable.launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentIntent(pending)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
    }

    /**
     * Wall-clock time of a base on the elapsedRealtime clock.
     */
    public static long toWallClock(long elapsedBase) {
        // elapsedRealtime keeps counting in deep sleep and does not jump when the wall clock is
        // set, so the bases are kept on it and converted only for display. A base 90000 ms in the
        // past gives currentTimeMillis minus 90000.
        return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - elapsedBase);
    }

    /**
     * Ongoing notification while punched in: started at firstStartTime, its chronometer counts the
     * work from workBase (elapsedRealtime clock).
     */
    public static void showTimerNotification(Context context, long firstStartTime, long workBase,
            long breakBase, boolean hasBreak) {
        // The start time is printed in the user's time pattern with the default locale, which
        // setAppLocale may have changed.
        String pattern = new BasePrefs(context).getTimePattern();
        String text = String.format(context.getString(R.string.shell_punched_in),
                new java.text.SimpleDateFormat(pattern, Locale.getDefault()).format(firstStartTime));
        if (hasBreak) {
            // Break minutes run from breakBase to now and are truncated: 179 seconds give 2. The
            // figure is fixed in the text until the notification is posted again.
            long breakMinutes = (SystemClock.elapsedRealtime() - breakBase) / 60000L;
            text += " " + String.format(context.getString(R.string.shell_break_minutes), breakMinutes);
        }
        // With a chronometer, setWhen makes the system count up from that wall-clock time, so the
        // shown work time runs without further notify calls.
        NotificationCompat.Builder builder = punchNotification(context)
                .setContentText(text)
                .setUsesChronometer(true)
                .setWhen(toWallClock(workBase));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The break notification posts under the same id, so the two replace each other instead of
        // stacking.
        manager.notify(PUNCH_NOTIFICATION_ID, builder.build());
    }

    /**
     * Ongoing notification during a break; its chronometer counts the break time from breakBase.
     */
    public static void showBreakNotification(Context context, long firstStartTime, long workBase,
            long breakBase) {
        // The work minutes so far are truncated and shown once in H:mm (format 0), whatever the
        // hour format setting is; they do not change while the break runs.
        long workMinutes = (SystemClock.elapsedRealtime() - workBase) / 60000L;
        String text = String.format(context.getString(R.string.shell_on_break),
                formatDurationUnit(context.getResources(), (int) workMinutes, 0));
        // Here the chronometer starts at breakBase, so it counts the break, not the work.
        NotificationCompat.Builder builder = punchNotification(context)
                .setContentText(text)
                .setUsesChronometer(true)
                .setWhen(toWallClock(breakBase));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(PUNCH_NOTIFICATION_ID, builder.build());
    }

    /**
     * Forgets the running punch: the punch keys are removed, the state is 0 (not punched in) and
     * the notification goes.
     */
    public static void clearPunchPreferences(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Only these eight punch keys are removed; all other preferences stay.
        for (String key : new String[]{"punchAction", "punchBreakStartTime", "punchBreakTime",
                "punchDuringTime", "punchEndTime", "punchFirstStartTime", "punchStartTime",
                "punchTimeUid"}) {
            editor.remove(key);
        }
        // punchState is written as 0 rather than removed.
        editor.putInt("punchState", 0);
        // commit writes synchronously, so the cleared state is on disk before the notification is
        // cancelled and before the method returns.
        editor.commit();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling by id removes whichever of the timer and break notifications is showing.
        manager.cancel(PUNCH_NOTIFICATION_ID);
    }

    /**
     * After the punched entry was saved: the punch state is cleared for the next punch in.
     */
    public static void onPunchOut(Context context) {
        // Saving the entry is the caller's job; this only resets the punch state and the
        // notification.
        clearPunchPreferences(context);
    }
}
