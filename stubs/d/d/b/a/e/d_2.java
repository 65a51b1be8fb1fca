/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; the real-named stand-in holds the state. */
package d.d.b.a.e;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

/** Minified name of IndexAxisValueFormatter. */
public class d_2 extends IndexAxisValueFormatter {
    public d_2(String[] values) {
        super(values);
    }
}
