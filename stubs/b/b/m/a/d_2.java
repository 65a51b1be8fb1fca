package b.b.m.a;

import android.content.Context;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/** Minified name of androidx.appcompat.graphics.drawable.DrawerArrowDrawable (appcompat 1.3.1). */
public class d_2 extends DrawerArrowDrawable {
    public d_2(Context context) {
        super(context);
    }
}
