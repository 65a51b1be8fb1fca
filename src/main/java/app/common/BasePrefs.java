/*
 * Base for preference wrappers such as AccountPrefs. The constructor opens the app's default
 * SharedPreferences once and stores that one object in three fields, which subclasses read
 * directly. Getters read keys with hard-coded defaults, such as "$" for the currency sign, 2
 * decimal places and "yyyy-MM-dd" for dates. The generic setters write any key by name. The time
 * and date-time patterns are rebuilt from the stored values on each call, so a changed setting
 * shows up at once.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import app.support.CommonHelper;
import app.util.DateUtil;

public class BasePrefs {
    public final Context context;
    public Resources resources;
    public SharedPreferences preferences;
    /** The same preferences under the names other classes read them by. */
    public SharedPreferences prefs;
    public SharedPreferences sharedPreferences;

    public BasePrefs(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefs = preferences;
        this.sharedPreferences = preferences;
    }

    public boolean isUseDefault() {
        return this.preferences.getBoolean("prefUseDefault", true);
    }

    public String getReportTitle() {
        return this.preferences.getString("prefReportTitle", "");
    }

    public String getReportFileName() {
        return this.preferences.getString("prefReportFileName", "");
    }

    public String getCurrencySign() {
        return this.preferences.getString("prefCurrencySign", "$");
    }

    public String getChosenHoliday() {
        return this.preferences.getString("prefChooseHoliday", "");
    }

    public int getDecimalPlace() {
        return this.preferences.getInt("prefDecimalPlace", 2);
    }

    public String getDateFormat() {
        return this.preferences.getString("prefDateFormat", "yyyy-MM-dd");
    }

    public String getDefaultEmail() {
        return this.preferences.getString("prefDefaultEmail", "");
    }

    public String getFirstSemiMonth() {
        return this.preferences.getString("pref1stSemiMonth", "1");
    }

    public String getSecondSemiMonth() {
        return this.preferences.getString("pref2ndSemiMonth", "16");
    }

    /**
     * The default is worked out from the first day of the week through DateUtil on every call. It
     * is used only when "prefStartBiweek" has never been stored.
     */
    public String getStartBiweek() {
        String defaultValue = DateUtil.weekStartDate(this.getFirstDayOfWeek());
        return this.preferences.getString("prefStartBiweek", defaultValue);
    }

    public String getStartFourWeek() {
        String defaultValue = DateUtil.weekStartDate(this.getFirstDayOfWeek());
        return this.preferences.getString("prefStartFourWeek", defaultValue);
    }

    /**
     * The first day of the week is stored as a string and parsed here. A stored value that is not
     * an integer makes Integer.parseInt throw NumberFormatException.
     */
    public int getFirstDayOfWeek() {
        return Integer.parseInt(this.preferences.getString("prefFirstDayOfWeek", "1"));
    }

    public int getTheme() {
        return this.preferences.getInt("prefTheme", 1);
    }

    public boolean isTimeFormat() {
        return this.preferences.getBoolean("prefTimeFormat", false);
    }

    public int getHourFormat() {
        return this.preferences.getInt("prefNewHourFormat", 0);
    }

    /**
     * The default is null, not an empty string, so callers must check for null before using the
     * value as a folder.
     */
    public String getExportFolderUri() {
        return this.preferences.getString("prefExportFolderUri", null);
    }

    /**
     * Like the first day of the week, the language is stored as a string; a non-numeric value
     * throws NumberFormatException.
     */
    public int getLanguage() {
        return Integer.parseInt(this.preferences.getString("prefLang", "0"));
    }

    /**
     * Unlike the other generic setters, this one writes and commits through its own editor instead
     * of going through CommonHelper.
     */
    public void setFloat(String key, float value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void setInt(String key, int value) {
        CommonHelper.putInt(this.preferences, key, value);
    }

    public void setString(String key, String value) {
        CommonHelper.putString(this.preferences, key, value);
    }

    public void setBoolean(String key, boolean value) {
        CommonHelper.putBoolean(this.preferences, key, value);
    }

    /**
     * With the flag unset (the default is false), the pattern is 12-hour "h:mm a", which shows
     * 2:05 PM. With the flag set, it is "HH:mm", which shows 14:05.
     */
    public String getTimePattern() {
        return !this.isTimeFormat()?"h:mm a":"HH:mm";
    }

    public String getTimeFormat() {
        return getTimePattern();
    }

    /**
     * With every default in place, this gives "yyyy-MM-dd h:mm a".
     */
    public String getDateTimePattern() {
        return getDateFormat() + " " + getTimePattern();
    }

    /** Rate mode of the app; 0 is hourly and flat rate. */
    public int getMode() {
        return this.preferences.getInt("prefMode", 0);
    }

    /**
     * This sets the same "prefChanged" key that AccountPrefs.setChanged writes.
     */
    public void setPreferenceModified(boolean modified) {
        CommonHelper.putBoolean(this.preferences, "prefChanged", modified);
    }
}
