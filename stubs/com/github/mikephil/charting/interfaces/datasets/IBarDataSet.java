/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0), which is not served: a plain holder of what the app hands it. */
package com.github.mikephil.charting.interfaces.datasets;

/** What a bar data set is to BarData. */
public interface IBarDataSet {
}
