/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; the real-named stand-in holds the state. */
package d.d.b.a.d;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Minified name of BarData. */
public class a_2 extends BarData {
    public a_2(List<IBarDataSet> dataSets) {
        super(dataSets);
    }
}
