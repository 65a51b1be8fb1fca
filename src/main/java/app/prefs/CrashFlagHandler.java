package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Sets the 'app crashed' flag in shared preferences on an uncaught exception,
 * then passes the exception on to the previous handler.
 */
public class CrashFlagHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultHandler;

    public SharedPreferences prefs;

    /**
     * defaultHandler is the handler to chain to and must be non-null, or the crash is lost in a
     * NullPointerException.
     */
    public CrashFlagHandler(Thread.UncaughtExceptionHandler defaultHandler, Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.defaultHandler = defaultHandler;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // commit rather than apply, so the flag reaches disk before the process dies. The crash is
        // then passed on.
        prefs.edit().putBoolean("app_rate_app_has_crashed", true).commit();
        defaultHandler.uncaughtException(thread, ex);
    }
}
