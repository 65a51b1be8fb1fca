/*
 * Thin forwards to InputValidator plus one plain concatenation. Their text, builder, inflation and
 * preference behavior follows the InputValidator methods they call.
 */
package app.util;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

/**
 * String, view and preference snippets; see InputValidator.
 */
public class StringUtil {

    public static String appendSeparator(String text, String separator) {
        // A null text or separator is appended as "null".
        return text + separator;
    }

    public static StringBuilder toBuilder(String text) {
        return InputValidator.newBuilder(text);
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
        return InputValidator.inflate(parent, layoutId, root, attach);
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        InputValidator.putString(preferences, key, value);
    }
}
