package app.core.timesheet.util;

import com.dormevo.timesheet.bean.Field;

import java.util.List;

import app.prefs.ExportFieldLabels;

/**
 * Field helpers for the export screen. The label building itself lives in ExportFieldLabels.
 */
public final class FieldUtil {

    private FieldUtil() {
    }

    /**
     * Maps comma-separated uids to the names of the matching fields, joined by ", ".
     */
    public static String fieldNames(List<Field> fields, String uids) {
        return ExportFieldLabels.fieldNames(fields, uids);
    }
}
