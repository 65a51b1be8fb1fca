/*
 * Shows a chart marker built from the custom_marker_view layout. Each call of a first sets the
 * tvContent text view to the formatter's b result for the entry's a() value, then passes the same
 * arguments to the superclass's a. getOffset places the marker relative to the highlighted point.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.dormevo.timesheet.R;
import com.github.mikephil.charting.data.Entry;

import d.d.b.a.c.h_2;
import d.d.b.a.e.f_2;
import d.d.b.a.f.d_2;
import d.d.b.a.k.e_2;

@SuppressLint("ViewConstructor")
public class ChartMarkerView extends h_2 {


    public final TextView contentView;
    public final f_2 formatter;

    public ChartMarkerView(Context context, f_2 valueFormatter) {
        super(context, R.layout.custom_marker_view);

        formatter = valueFormatter;
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void a(Entry e, d_2 highlight) {
        contentView.setText(formatter.b(e.a()));
        super.a(e, highlight);
    }

    @Override
    public e_2 getOffset() {
        // Shifts the marker left by half its width and up by its full height. A 121 by 40 view
        // gives (-60, -40), because integer division drops the half pixel.
        return new e_2(-(getWidth() / 2), -getHeight());
    }

}
