/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; the real-named stand-in holds the state. */
package d.d.b.a.c;

/** Minified name of LimitLine. */
public class g_2 extends com.github.mikephil.charting.components.LimitLine {
    public g_2(float limit, String label) {
        super(limit, label);
    }
}
