package app.prefs;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Stand-in for the minified gms Preconditions helper that the decompiled firebase-auth credentials call
 * (c = checkArgument, f = checkNotEmpty, i = checkNotNull); hands on to the served
 * com.google.android.gms.common.internal.Preconditions.
 */
public final class u {
    private u() {
    }

    public static void c(boolean expression, String errorMessage) {
        Preconditions.checkArgument(expression, errorMessage);
    }

    public static String f(String value) {
        return Preconditions.checkNotEmpty(value);
    }

    public static <T> T i(T reference, String errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }
}
