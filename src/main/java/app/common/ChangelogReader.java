package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * Compares the version last seen (PREFS_VERSION_KEY) with the running one, and helps turn
 * res/raw/changelog into html: content collects the entries, html the finished page.
 */
public class ChangelogReader {

    /** Version name used when the package does not report one. */
    public static final String VERSION_NAME = "4.10.1";
    public static final int VERSION_CODE = 42;

    public final Context context;
    public final Resources resources;
    public final SharedPreferences preferences;
    /** The version last seen, "" on the first start. */
    public final String lastVersion;
    public final String previousVersion;
    public final String currentVersion;
    public final int currentVersionCode;

    public StringBuffer content = new StringBuffer();
    public StringBuffer html = new StringBuffer();
    /** The list currently open in content, or null. */
    public ListStyle listStyle;

    public enum ListStyle {
        ORDERED, UNORDERED
    }

    public ChangelogReader(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.lastVersion = preferences.getString("PREFS_VERSION_KEY", "");
        this.previousVersion = lastVersion;
        String name = null;
        int code = VERSION_CODE;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
            if (info.versionCode > 0) {
                code = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.currentVersion = name == null ? VERSION_NAME : name;
        this.currentVersionCode = code;
    }

    /**
     * Starts a list of the style, closing an open list of the other style first.
     */
    public void openList(ListStyle style) {
        if (listStyle != style) {
            closeList();
            content.append(style == ListStyle.ORDERED ? "<div class='list'><ol>\n" : "<div class='list'><ul>\n");
            listStyle = style;
        }
    }

    /**
     * Ends the open list, if any.
     */
    public void closeList() {
        if (listStyle != null) {
            content.append(listStyle == ListStyle.ORDERED ? "</ol></div>\n" : "</ul></div>\n");
            listStyle = null;
        }
    }
}
