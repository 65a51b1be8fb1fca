package b.b.k;

import androidx.appcompat.app.AppCompatDelegate;

/** Minified name of androidx.appcompat.app.AppCompatDelegate (appcompat 1.3.1). */
public final class n {
    private n() {
    }

    /** setDefaultNightMode */
    public static void z(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
