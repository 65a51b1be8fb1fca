/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0), which is not served: a plain holder of what the app hands it. */
package com.github.mikephil.charting.components;

/** The x axis: adds the label position (field E). */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    /** position */
    public XAxisPosition E = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        E = pos;
    }

    public XAxisPosition getPosition() {
        return E;
    }
}
