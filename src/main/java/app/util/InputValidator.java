/*
 * Static helpers for repeated screen code. They read numbers from text fields, join strings,
 * inflate layouts, write single SharedPreferences entries, run four SQL statements and set a
 * dialog's show listener. They also send a caught exception to three reporting channels. Many
 * methods only forward to readFloat, newBuilder, inflate, putString, putBoolean, prepareDialog or
 * reportException, so changing one of these changes every alias that calls it.
 */
package app.util;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevo.timesheet.bean.Time;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;

import app.dialog.BaseDialog;
import app.dialog.DialogShowListener;

import java.util.Map;

/**
 * Small shared snippets: reading number inputs, building strings, inflating views, writing one
 * preference, hooking a dialog's buttons and reporting an error.
 */
public class InputValidator {

    // ---------------------------------------------------------------- inputs

    public static boolean isEmpty(EditText editText) {
        // Blank text counts as empty because the text is trimmed first: a field holding only
        // spaces gives true, and any visible character gives false.
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * The number typed in the field; empty or unreadable text gives 0.
     */
    public static float readFloat(EditText editText) {
        // A comma becomes a dot so that a decimal comma also reads: "3,5" gives 3.5. Trimming
        // first makes "  " count as empty.
        String s = editText.getText().toString().trim().replace(',', '.');
        if (s.length() == 0) {
            return 0f;
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float parseNumber(EditText editText) {
        // Same result as readFloat, so its comma and zero rules apply here too.
        return readFloat(editText);
    }

    public static float parseValue(EditText editText) {
        return readFloat(editText);
    }

    /**
     * Whether a column header names the label, ignoring case and surrounding blanks.
     */
    public static boolean matchesLabel(String header, String label) {
        // Both sides are trimmed and lower-cased before equals, so " Hours " matches "hours"; a
        // null on either side gives false rather than an exception.
        return header != null && label != null && header.trim().toLowerCase().equals(label.trim().toLowerCase());
    }

    // ---------------------------------------------------------------- strings

    public static String concat(String a, String b) {
        // This is plain + concatenation, so a null argument appears as the text "null":
        // concat(null, "x") gives "nullx".
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String buildUrl(String base, String path) {
        return base + path;
    }

    public static StringBuilder newBuilder(String a) {
        return new StringBuilder().append(a);
    }

    public static StringBuilder newBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder builderOf(String a) {
        return newBuilder(a);
    }

    public static StringBuilder createBuilder(String a) {
        return newBuilder(a);
    }

    public static StringBuilder concatBuilder(String a, String b) {
        return newBuilder(a, b);
    }

    public static StringBuilder concatWith(String a, String b) {
        return newBuilder(a, b);
    }

    /**
     * The entry's start as "date separator time", e.g. "2021-03-04 09:00", appended to builder.
     */
    public static String joinTimeFields(Time time, StringBuilder builder, String separator) {
        // Appends to the caller's builder rather than a new one, so text already in it stays in
        // front and is part of the result. If the builder holds "Start: ", the result is "Start: "
        // followed by date1, the separator and time1, and the builder keeps that text afterwards.
        return builder.append(time.getDate1()).append(separator).append(time.getTime1()).toString();
    }

    public static String startDateTime(Time time, StringBuilder builder, String separator) {
        return joinTimeFields(time, builder, separator);
    }

    // ---------------------------------------------------------------- views

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
        // The inflater comes from parent's context, but the view is attached to root only when
        // attach is true. In that case LayoutInflater returns root itself instead of the inflated
        // view.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attach);
    }

    public static View inflateView(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
        return inflate(parent, layoutId, root, attach);
    }

    // ---------------------------------------------------------------- preferences

    public static void putString(SharedPreferences preferences, String key, String value) {
        // Each call opens its own editor and applies it. Readers see the value at once, and it is
        // written to disk in the background, so two calls mean two separate writes.
        preferences.edit().putString(key, value).apply();
    }

    public static void putPreference(SharedPreferences preferences, String key, String value) {
        putString(preferences, key, value);
    }

    public static void putPreference(SharedPreferences preferences, String key, int value) {
        // Stored with putInt, so the key must be read back with getInt; reading it with another
        // getter throws ClassCastException.
        preferences.edit().putInt(key, value).apply();
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(SharedPreferences preferences, String key, boolean value) {
        putBoolean(preferences, key, value);
    }

    // ---------------------------------------------------------------- database

    public static void executeAll(SQLiteDatabase db, String sql1, String sql2, String sql3, String sql4) {
        // The four statements run strictly in this order, each through execSQL. If one throws, the
        // ones after it do not run. The ones before stay applied unless the caller wraps the call
        // in a transaction.
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
    }

    // ---------------------------------------------------------------- dialogs

    /**
     * Routes the dialog's buttons to the BaseDialog once it is shown; the caller shows it.
     */
    public static void prepareDialog(BaseDialog baseDialog, AlertDialog alertDialog) {
        // The listener only fires on a later show(), so call this before the dialog is shown. It
        // replaces any show listener set earlier with one wrapping baseDialog.
        alertDialog.setOnShowListener(new DialogShowListener(baseDialog));
    }

    public static void applyDialogDefaults(BaseDialog baseDialog, AlertDialog alertDialog) {
        prepareDialog(baseDialog, alertDialog);
    }

    public static void attachDialog(BaseDialog baseDialog, AlertDialog alertDialog) {
        prepareDialog(baseDialog, alertDialog);
    }

    public static void setupConfirmDialog(BaseDialog baseDialog, AlertDialog alertDialog) {
        prepareDialog(baseDialog, alertDialog);
    }

    public static void showDialog(BaseDialog baseDialog, AlertDialog alertDialog) {
        // Only sets the show listener through prepareDialog; showing the dialog is still left to
        // the caller.
        prepareDialog(baseDialog, alertDialog);
    }

    // ---------------------------------------------------------------- errors

    /**
     * Prints the first, records the second with Crashlytics and sends the third to App Center
     * with the given properties and attachments (callers pass the same exception three times).
     */
    public static void reportException(Throwable printed, Throwable recorded, Throwable tracked,
            Map<String, String> properties, Iterable<ErrorAttachmentLog> attachments) {
        // The three steps run in this order, so an exception thrown by one skips the later ones.
        // Properties and attachments reach only App Center; Crashlytics receives just the recorded
        // exception.
        printed.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(recorded);
        Crashes.trackError(tracked, properties, attachments);
    }

    public static void reportError(Throwable printed, Throwable recorded, Throwable tracked,
            Map<String, String> properties, Iterable<ErrorAttachmentLog> attachments) {
        reportException(printed, recorded, tracked, properties, attachments);
    }

    public static void logError(Throwable printed, Throwable recorded, Throwable tracked,
            Map<String, String> properties, Iterable<ErrorAttachmentLog> attachments) {
        reportException(printed, recorded, tracked, properties, attachments);
    }

    public static void logException(Throwable printed, Throwable recorded, Throwable tracked,
            Map<String, String> properties, Iterable<ErrorAttachmentLog> attachments) {
        reportException(printed, recorded, tracked, properties, attachments);
    }

    public static void handleError(Throwable printed, Throwable recorded, Throwable tracked,
            Map<String, String> properties, Iterable<ErrorAttachmentLog> attachments) {
        reportException(printed, recorded, tracked, properties, attachments);
    }

    public static void handleException(Throwable printed, Throwable recorded, Throwable tracked,
            Map<String, String> properties, Iterable<ErrorAttachmentLog> attachments) {
        reportException(printed, recorded, tracked, properties, attachments);
    }
}
