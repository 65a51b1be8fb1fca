/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0), which is not served: a plain holder of what the app hands it. */
package com.github.mikephil.charting.data;

import java.util.List;

/** The slices of one pie, with value placement and value-line settings kept as set. */
public class PieDataSet extends d.d.b.a.d.d_2 {
    public enum ValuePosition {
        INSIDE_SLICE, OUTSIDE_SLICE
    }

    /** the boolean the app switches off on each pie set (draw icons) */
    public boolean k = true;
    /** x value position */
    public ValuePosition v = ValuePosition.INSIDE_SLICE;
    /** y value position */
    public ValuePosition w = ValuePosition.INSIDE_SLICE;
    /** value line part 1 offset percentage */
    public float z = 75f;
    /** value line part 1 length */
    public float A = 0.3f;
    /** value line part 2 length */
    public float B = 0.4f;
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** setSliceSpace */
    public void W0(float space) {
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** setSelectionShift */
    public void V0(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
