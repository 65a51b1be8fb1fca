/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; it is the common base of the bar and pie data sets. */
package d.d.b.a.d;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/** Minified name of DataSet: entries, label, colours (a) and whether values are drawn (j_2). */
public abstract class d_2 {
    private final List<? extends Entry> entries;
    private final String label;
    /** colours */
    public List<Integer> a = new ArrayList<>();
    /** draw values */
    public boolean j_2 = true;

    protected d_2(List<? extends Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
        this.label = label;
    }

    public List<? extends Entry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public String getLabel() {
        return label;
    }

    /** setColor: one colour for all values */
    public void R0(int color) {
        a = new ArrayList<>();
        a.add(color);
    }

    public List<Integer> getColors() {
        return a;
    }

    public boolean isDrawValuesEnabled() {
        return j_2;
    }
}
