/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0), which is not served: a plain holder of what the app hands it. */
package com.github.mikephil.charting.components;

/** Common part of legend, description and axes: the enabled switch (field a). */
public abstract class ComponentBase {
    /** enabled */
    public boolean a = true;

    public void setEnabled(boolean enabled) {
        a = enabled;
    }

    public boolean isEnabled() {
        return a;
    }
}
