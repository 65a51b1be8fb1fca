/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0), which is not served: a plain holder of what the app hands it. */
package com.github.mikephil.charting.components;

/** A horizontal line at a value with a label: keeps value, label, widths and colours (h line, e text). */
public class LimitLine extends ComponentBase {
    private final float limit;
    private final String label;
    /** line colour */
    public int h;
    /** text colour */
    public int e;
    private float textSize = 10f;
    private float lineWidth = 2f;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    /** setTextSize */
    public void a(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** setLineWidth */
    public void b(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return h;
    }

    public int getTextColor() {
        return e;
    }
}
