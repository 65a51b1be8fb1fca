package b.b.q;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import b.b.p.i.g_2;

/**
 * Minified name of androidx.appcompat.widget.PopupMenu (appcompat 1.3.1): the real popup, with the
 * parts the app reaches as fields: a context, b_4 its menu, c the helper that shows it
 * (c.f() = tryShow), d the item listener.
 */
public class a0 extends PopupMenu {
    public final Context a;
    public final g_2 b_4;
    public final Helper c;
    public a_2 d;

    public a0(Context context, View anchor) {
        super(context, anchor);
        this.a = context;
        this.b_4 = new g_2(getMenu());
        this.c = new Helper(this, anchor);
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return d != null && d.onMenuItemClick(item);
            }
        });
    }

    /** Minified name of PopupMenu.OnMenuItemClickListener. */
    public interface a_2 extends PopupMenu.OnMenuItemClickListener {
    }

    /** The popup helper: f() = tryShow, false when there is no anchor. */
    public static final class Helper {
        private final PopupMenu popup;
        private final View anchor;

        Helper(PopupMenu popup, View anchor) {
            this.popup = popup;
            this.anchor = anchor;
        }

        public boolean f() {
            if (anchor == null) {
                return false;
            }
            popup.show();
            return true;
        }
    }
}
