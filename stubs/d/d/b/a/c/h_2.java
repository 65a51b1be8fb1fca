/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; the real-named stand-in holds the state. */
package d.d.b.a.c;

import android.content.Context;

import com.github.mikephil.charting.data.Entry;

/** Minified name of MarkerView: a(entry, highlight) = refreshContent, getOffset = where it is drawn. */
public class h_2 extends com.github.mikephil.charting.components.MarkerView {
    private Entry entry;

    public h_2(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    /** refreshContent: keeps the entry the marker now shows. */
    public void a(Entry e, d.d.b.a.f.d_2 highlight) {
        entry = e;
    }

    public Entry getEntry() {
        return entry;
    }

    public d.d.b.a.k.e_2 getOffset() {
        return new d.d.b.a.k.e_2(0f, 0f);
    }
}
