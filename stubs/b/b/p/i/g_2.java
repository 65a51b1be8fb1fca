package b.b.p.i;

import android.view.Menu;
import android.view.MenuItem;

/** Minified name of androidx.appcompat.view.menu.MenuBuilder (appcompat 1.3.1): hands on to the popup's real menu. */
public class g_2 {
    public final Menu a;

    public g_2(Menu menu) {
        this.a = menu;
    }

    public MenuItem findItem(int id) {
        return a.findItem(id);
    }
}
