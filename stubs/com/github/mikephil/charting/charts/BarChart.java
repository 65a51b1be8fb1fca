/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0), which is not served: a plain holder of what the app hands it. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/** Bar chart view: keeps its data, x axis, both y axes and the display switches it is given. */
public class BarChart extends Chart {
    private BarData data;
    private final d.d.b.a.c.i xAxis = new d.d.b.a.c.i();
    private final d.d.b.a.c.j axisLeft = new d.d.b.a.c.j();
    private final d.d.b.a.c.j axisRight = new d.d.b.a.c.j();
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean drawValueAboveBar = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void clearData() {
        data = null;
    }

    /**
     * Only stores the data; MPAndroidChart's setData also computes the value range and offsets,
     * and this view draws nothing.
     */
    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public d.d.b.a.c.i getXAxis() {
        return xAxis;
    }

    public d.d.b.a.c.j getAxisLeft() {
        return axisLeft;
    }

    public d.d.b.a.c.j getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public boolean isDrawGridBackground() {
        return drawGridBackground;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    /**
     * One flag here, where MPAndroidChart sets separate x and y scaling switches.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }
}
