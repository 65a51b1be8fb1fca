/*
 * Formats a chart value as duration text through AppUtils.formatDurationUnit with the chosen label
 * type. The float is cast to int first, so 2.9 becomes 2 and -2.9 becomes -2.
 */
package app.prefs;

import android.content.res.Resources;

import d.d.b.a.e.f_2;

public class ResourceValueFormatter extends f_2 {

    public final Resources resources;
    public final int labelType;

    public ResourceValueFormatter(Resources resources, int labelType) {
        this.resources = resources;
        this.labelType = labelType;
    }

    @Override
    public String b(float value) {
        return AppUtils.formatDurationUnit(resources, (int)value, labelType);
    }

}
