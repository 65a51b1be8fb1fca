package b.b.k;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;


/**
 * Minified name of androidx.appcompat.app.ActionBarDrawerToggle (appcompat 1.3.1): the real toggle,
 * with the state the app reads as fields: a toolbar delegate, b drawer, c arrow drawable, e indicator
 * enabled, f/g open/close descriptions, h warned flag. b(View)/d(View) are onDrawerOpened/Closed and
 * e(float) is setPosition.
 */
public class b_2 extends ActionBarDrawerToggle {
    public final Delegate a;
    public final Drawer b;
    public final DrawerArrowDrawable c;
    public boolean e = true;
    public final int f;
    public final int g;
    public boolean h;

    public b_2(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        a = new Delegate(toolbar);
        b = new Drawer(drawerLayout);
        f = openDrawerContentDescRes;
        g = closeDrawerContentDescRes;
        c = new DrawerArrowDrawable(toolbar.getContext());
        setDrawerArrowDrawable(c);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        b(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        d(drawerView);
    }

    /** onDrawerOpened */
    public void b(View drawerView) {
        e(1.0f);
        if (e) {
            a.a(g);
        }
    }

    /** onDrawerClosed */
    public void d(View drawerView) {
        e(0.0f);
        if (e) {
            a.a(f);
        }
    }

    /** setPosition: moves the arrow drawable between menu (0) and arrow (1). */
    public void e(float position) {
        if (position == 1.0f) {
            c.setVerticalMirror(true);
        } else if (position == 0.0f) {
            c.setVerticalMirror(false);
        }
        c.setProgress(position);
    }

    /** The toolbar side of the toggle: a = setActionBarDescription, b = setActionBarUpIndicator, d = isNavigationVisible. */
    public static final class Delegate {
        public final Toolbar toolbar;
        private final CharSequence defaultContentDescription;

        Delegate(Toolbar toolbar) {
            this.toolbar = toolbar;
            this.defaultContentDescription = toolbar.getNavigationContentDescription();
        }

        public void a(int contentDescRes) {
            if (contentDescRes == 0) {
                toolbar.setNavigationContentDescription(defaultContentDescription);
            } else {
                toolbar.setNavigationContentDescription(contentDescRes);
            }
        }

        public void b(Drawable upDrawable, int contentDescRes) {
            toolbar.setNavigationIcon(upDrawable);
            a(contentDescRes);
        }

        public boolean d() {
            return true;
        }
    }

    /** The drawer the toggle watches: n = isDrawerOpen. */
    public static final class Drawer {
        public final DrawerLayout layout;

        Drawer(DrawerLayout layout) {
            this.layout = layout;
        }

        public boolean n(int gravity) {
            return layout.isDrawerOpen(gravity);
        }
    }
}
