/* Stand-in for MPAndroidChart (not served), under the minified name the app imports; the real-named stand-in holds the state. */
package d.d.b.a.e;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Minified name of ValueFormatter: b(value) = getFormattedValue; subclasses override b. */
public abstract class f_2 extends ValueFormatter {
    public String b(float value) {
        return super.getFormattedValue(value);
    }

    @Override
    public String getFormattedValue(float value) {
        return b(value);
    }
}
