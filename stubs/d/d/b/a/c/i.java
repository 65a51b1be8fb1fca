/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; the real-named stand-in holds the state. */
package d.d.b.a.c;

import com.github.mikephil.charting.components.XAxis;

/** Minified name of XAxis; a_2 = XAxis.XAxisPosition. */
public class i extends XAxis {
    public static final class a_2 {
        public static final XAxisPosition TOP = XAxisPosition.TOP;
        public static final XAxisPosition BOTTOM = XAxisPosition.BOTTOM;

        private a_2() {
        }
    }
}
