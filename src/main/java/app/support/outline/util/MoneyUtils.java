/*
 * Static forwarding helpers for the profile screen. Apart from the local two-string join, each
 * call goes unchanged to InputValidator, so dialog setup and error reporting behave as
 * InputValidator defines.
 */
package app.support.outline.util;

import android.app.AlertDialog;

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;

import app.dialog.BaseDialog;
import app.util.InputValidator;

import java.util.Map;

/**
 * String, dialog and error snippets of the profile screen; see InputValidator.
 */
public class MoneyUtils {

    public static String concat(String a, String b) {
        return a + b;
    }

    public static void prepareDialog(BaseDialog baseDialog, AlertDialog alertDialog) {
        // Hands both dialogs over as given; any setup happens inside InputValidator.prepareDialog.
        InputValidator.prepareDialog(baseDialog, alertDialog);
    }

    public static void trackException(Throwable printed, Throwable recorded, Throwable tracked,
            Map<String, String> properties, Iterable<ErrorAttachmentLog> attachments) {
        InputValidator.reportException(printed, recorded, tracked, properties, attachments);
    }
}
