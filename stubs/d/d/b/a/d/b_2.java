/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; the real-named stand-in holds the state. */
package d.d.b.a.d;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** Minified name of BarDataSet. */
public class b_2 extends BarDataSet {
    public b_2(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
