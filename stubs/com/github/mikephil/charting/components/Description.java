/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1.0), which is not served: a plain holder of what the app hands it. */
package com.github.mikephil.charting.components;

/** Chart description label (only its enabled switch is used). */
public class Description extends ComponentBase {
}
