/*
 * Static pass-throughs used by the preference code. Only the string joins are done here. Builders,
 * preference writes and error reports are handed to InputValidator with the arguments in the same
 * order, so their behaviour is whatever InputValidator does.
 */
package app.support;

import android.content.SharedPreferences;

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;

import app.util.InputValidator;

import java.util.Map;

/**
 * String, preference and error snippets used by the preference classes; see InputValidator.
 */
public class CommonHelper {

    /**
     * Appends in argument order and changes the given builder in place, returning nothing.
     */
    public static void appendAll(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a).append(b).append(c).append(d);
    }

    public static String concat(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static StringBuilder newBuilder(String a) {
        return InputValidator.newBuilder(a);
    }

    public static StringBuilder newBuilderWith(String a, String b) {
        return InputValidator.newBuilder(a, b);
    }

    /**
     * The prefix followed by the number, e.g. ("0", 7) gives "07".
     */
    public static String padNumber(String prefix, int number) {
        // Plain concatenation with no width check, so ("0", 17) gives "017".
        return prefix + number;
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        InputValidator.putBoolean(preferences, key, value);
    }

    public static void putInt(SharedPreferences preferences, String key, int value) {
        // Delegates to InputValidator.putPreference, not to a method named putInt, so overload
        // resolution on the int value picks the target.
        InputValidator.putPreference(preferences, key, value);
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        InputValidator.putString(preferences, key, value);
    }

    public static void logError(Throwable printed, Throwable recorded, Throwable tracked,
            Map<String, String> properties, Iterable<ErrorAttachmentLog> attachments) {
        // All three throwables, the properties and the attachments pass through unchanged; the two
        // helpers differ only in name.
        InputValidator.reportException(printed, recorded, tracked, properties, attachments);
    }
}
