package d.b.b.a;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseDialog;
import app.util.InputValidator;

/**
 * Small shared snippets (string concatenation, inflating, one preference write, dialog buttons).
 */
public class a_2 {

    public static View D(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
        return InputValidator.inflate(parent, layoutId, root, attach);
    }

    public static String d(String text, int number) {
        return text + number;
    }

    public static StringBuilder p(String a, String b) {
        return InputValidator.newBuilder(a, b);
    }

    public static void r(SharedPreferences preferences, String key, String value) {
        InputValidator.putString(preferences, key, value);
    }

    public static void u(BaseDialog baseDialog, AlertDialog alertDialog) {
        InputValidator.prepareDialog(baseDialog, alertDialog);
    }
}
