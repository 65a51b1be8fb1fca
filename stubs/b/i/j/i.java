package b.i.j;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Minified name of androidx.core.app.NotificationCompat.Builder (core 1.6.0): the real builder; u holds
 * the notification's when/icon and g the content intent, both applied by a() (build).
 */
public class i extends NotificationCompat.Builder {
    public final Notification u = new Notification();
    public PendingIntent g;

    public i(Context context, String channelId) {
        super(context, channelId);
    }

    /** build */
    public Notification a() {
        setWhen(u.when);
        setSmallIcon(u.icon);
        setContentIntent(g);
        return build();
    }

    /** setContentTitle */
    public i e(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    /** setContentText */
    public i f(CharSequence text) {
        setContentText(text);
        return this;
    }

    /** setTicker */
    public i i(CharSequence tickerText) {
        setTicker(tickerText);
        return this;
    }
}
