/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0), which is not served: a plain holder of what the app hands it. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Axis settings: grid lines (r), limit lines (u), granularity, label count, formatter, minimum. */
public abstract class AxisBase extends ComponentBase {
    /** draw grid lines */
    public boolean r = true;
    /** limit lines */
    public List<LimitLine> u = new ArrayList<>();
    private float granularity = 1f;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;
    private Float axisMinimum;

    /** setGranularity */
    public void h(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    /** setLabelCount */
    public void i(int count) {
        this.labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** setValueFormatter */
    public void j(ValueFormatter formatter) {
        setValueFormatter(formatter);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** addLimitLine */
    public void b(LimitLine line) {
        u.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return u;
    }

    /** setAxisMinimum */
    public void g(float min) {
        axisMinimum = min;
    }

    /** the minimum set with g, or null when none was set */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public boolean isDrawGridLinesEnabled() {
        return r;
    }
}
