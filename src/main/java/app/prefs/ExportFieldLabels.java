/*
 * Maps stored codes to display labels. The constructor loads two pairs of parallel name and value
 * arrays from resources, where value i corresponds to name i. fieldNames resolves comma-separated
 * field uids against a field list, and exportLabels resolves a set of export values to their
 * names.
 */
package app.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Field;

import app.util.InputValidator;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ExportFieldLabels {
    public final List<String> invoiceValues;
    public final String[] invoiceNames;
    public final List<String> exportValues;
    public final String[] exportNames;

    public ExportFieldLabels(Context context) {
        exportNames = context.getResources().getStringArray(R.array.exportDataName);
        invoiceNames = context.getResources().getStringArray(R.array.invoiceDataName);
        exportValues = Arrays.asList(context.getResources().getStringArray(R.array.exportDataValue));
        invoiceValues = Arrays.asList(context.getResources().getStringArray(R.array.invoiceDataValue));
    }

    public static String fieldNames(List<Field> list, String uids) {
        String names = "";
        // Split does not trim, so in "1, 2" the second part is " 2" and matches no field uid.
        // Output order follows the uids string, and a uid matching several fields adds each name.
        String[] parts = uids.split(",");
        for (String uid : parts) {
            for (Field field : list) {
                if (uid.equals(field.getUid())) {
                    names = InputValidator.concatWith(names, ", ").append(field.getName()).toString();
                }
            }
        }
        // If the joined text begins with the separator, its first two characters, the ", ", are
        // cut off.
        if (!TextUtils.isEmpty(names) && names.charAt(0) == ',') {
            names = names.substring(2);
        }
        return names;
    }

    public String exportLabels(Set<String> set) {
        StringBuilder labels = new StringBuilder();
        // i counts every element of the set, matched or not. A separator follows a label unless
        // that label's element is the set's last in iteration order.
        int i = 1;
        for (String e : set) {
            int index = exportValues.indexOf(e);
            if (index >= 0) {
                labels.append(exportNames[index]);
                if (i < set.size()) {
                    labels.append(", ");
                }
            }
            i++;
        }
        return labels.toString();
    }

}
