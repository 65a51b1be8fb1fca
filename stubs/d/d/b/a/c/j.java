/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; the real-named stand-in holds the state. */
package d.d.b.a.c;

/** Minified name of YAxis. */
public class j extends com.github.mikephil.charting.components.YAxis {
}
