package b.r.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Minified name of androidx.localbroadcastmanager.content.LocalBroadcastManager (1.0.0), whose
 * registerReceiver/unregisterReceiver the app has inlined: b maps receiver to its records, c maps
 * action to records. The real manager (which delivers what sendBroadcast sends) is kept in step:
 * a new record c_2 registers its receiver and filter with it, and removing a receiver from b
 * unregisters it.
 */
public class a_2 {
    private static a_2 instance;

    public final LocalBroadcastManager a;
    public final HashMap<BroadcastReceiver, ArrayList<c_2>> b;
    public final HashMap<String, ArrayList<c_2>> c = new HashMap<>();

    private a_2(Context context) {
        this.a = LocalBroadcastManager.getInstance(context);
        this.b = new HashMap<BroadcastReceiver, ArrayList<c_2>>() {
            @Override
            public ArrayList<c_2> remove(Object receiver) {
                ArrayList<c_2> records = super.remove(receiver);
                if (records != null) {
                    a.unregisterReceiver((BroadcastReceiver) receiver);
                }
                return records;
            }
        };
    }

    /** getInstance */
    public static a_2 a(Context context) {
        synchronized (a_2.class) {
            if (instance == null || instance.a != LocalBroadcastManager.getInstance(context)) {
                instance = new a_2(context);
            }
            return instance;
        }
    }

    /** Minified name of LocalBroadcastManager.ReceiverRecord: a filter, b receiver, d dead. */
    public static final class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        public boolean d;

        public c_2(IntentFilter filter, BroadcastReceiver receiver) {
            this.a = filter;
            this.b = receiver;
            synchronized (a_2.class) {
                if (instance != null) {
                    instance.a.registerReceiver(receiver, filter);
                }
            }
        }
    }
}
