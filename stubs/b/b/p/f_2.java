package b.b.p;

import android.content.Context;

import androidx.appcompat.view.SupportMenuInflater;

import b.b.p.i.g_2;

/** Minified name of androidx.appcompat.view.SupportMenuInflater (appcompat 1.3.1). */
public class f_2 extends SupportMenuInflater {
    public f_2(Context context) {
        super(context);
    }

    public void inflate(int menuRes, g_2 menu) {
        inflate(menuRes, menu.a);
    }
}
