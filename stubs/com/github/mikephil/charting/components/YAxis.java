/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0), which is not served: a plain holder of what the app hands it. */
package com.github.mikephil.charting.components;

/** A y axis. G is the float the app sets to 16 on the left axis, kept as given. */
public class YAxis extends AxisBase {
    public float G = 10f;
}
