package b.u.d;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** Minified name of androidx.recyclerview.widget.DividerItemDecoration (recyclerview 1.2.1). */
public class l extends DividerItemDecoration {
    public l(Context context, int orientation) {
        super(context, orientation);
    }
}
