/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0), which is not served: a plain holder of what the app hands it. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** The bars of one series. t is the colour the app sets from theme_primary_dark (highlight colour). */
public class BarDataSet extends d.d.b.a.d.d_2 implements IBarDataSet {
    /** highlight colour */
    public int t;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
