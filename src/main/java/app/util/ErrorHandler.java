package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;

import java.util.Map;

/**
 * Reports a caught exception the way the screens do it inline: the stack trace is printed, the
 * exception is recorded by Crashlytics and sent to App Center with the given properties and
 * attachments (usually both null).
 */
public class ErrorHandler {

    public static void handle(Exception printed, Exception recorded, Exception tracked,
            Map<String, String> properties, Iterable<ErrorAttachmentLog> attachments) {
        printed.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(recorded);
        Crashes.trackError(tracked, properties, attachments);
    }
}
