/*
 * Copies values between the device's default shared preferences and a DataManager store.
 * savePreference and saveTimeSettings turn values into typed Preference records, queue them on the
 * DataManager's executor and then flag the AppPreferences as changed. applyPreferences works the
 * other way, writing a list of records into shared preferences according to their type names.
 * applyTo, update and updateSummary delegate to these.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.Time;

import app.core.main.db.PreferenceService;
import app.db.task.DataManager;
import app.db.task.PreferenceSaver;
import app.db.task.PreferenceSaveAction;
import app.db.task.PreferenceUpdateAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to manage preferences
 */
public class PreferenceRepository {

    public final SharedPreferences preferences;
    public final DataManager preferenceStore;
    public final AppPreferences syncer;
    /** The same store and settings under the names other classes read them by. */
    public final DataManager dataManager, preferenceManager;
    public final AppPreferences settings, appPreferences;
    public final PreferenceSaver preferenceSaver;
    public final PreferenceService preferenceService;

    public PreferenceRepository(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferenceStore = new DataManager(context);
        syncer = new AppPreferences(context);
        dataManager = preferenceManager = preferenceStore;
        settings = appPreferences = syncer;
        preferenceSaver = new PreferenceSaver(context);
        preferenceService = new PreferenceService(context);
    }

    public void applyTo(Time time) {
        saveTimeSettings(time);
    }

    /**
     * Stores the changed preference key for sync; see savePreference.
     */
    public void update(String key) {
        savePreference(key);
    }

    public void updateSummary(String key) {
        savePreference(key);
    }

    /**
     * Builds eight records, all typed "String" except breaks, which is "Integer". Numbers become
     * text through string concatenation, so a rate of 12.5 is stored as "12.5". The flat rate key
     * takes the value of getAmount.
     */
    public void saveTimeSettings(Time time) {
        List<Preference> tsList = new ArrayList<>();
        tsList.add(new Preference("String", Time.prefClientUid,
                time.getClientUid()));
        tsList.add(new Preference("String", Time.prefProjectUid,
                time.getProjectUid()));
        tsList.add(new Preference("String", Time.prefAmountPerhour,
                "" + time.getAmountPerhour()));
        tsList.add(new Preference("String", Time.prefBonusRate, ""
                + time.getBonusRate()));
        tsList.add(new Preference("String", Time.prefFlatRate, ""
                + time.getAmount()));
        tsList.add(new Preference("Integer", Time.prefBreaks, ""
                + time.getBreaks()));
        tsList.add(new Preference("String", Time.prefStartTime, time
                .getTime1()));
        tsList.add(new Preference("String", Time.prefEndTime, time.getTime2()));
        DataManager store = preferenceStore;
        // All eight records go in one save action. The data-changed flag is set right away, before
        // the executor has necessarily run it.
        store.executor.execute(new PreferenceSaveAction(store, tsList));

        syncer.setDataChanged(true);
    }

    public void savePreference(String key) {
        Preference pref = new Preference();
        // The key must be present in the default preferences: a missing key makes map.get return
        // null, and the toString or getClass call throws.
        Map<String, ?> map = this.preferences.getAll();
        pref.setKeyName(key);
        if (map.get(key) instanceof Set) {
            // A string set is stored as its elements joined by commas, in the set's iteration
            // order. An element containing a comma would split into two on restore.
            pref.setKeyValue(TextUtils.join(",",  (HashSet<String>)map.get(key)));
        } else {
            pref.setKeyValue(map.get(key).toString());
        }
        // The runtime class's simple name, such as Boolean, Integer, Long, Float, String or
        // HashSet, becomes the type that applyPreferences switches on.
        pref.setType(map.get(key).getClass().getSimpleName());
        DataManager store = preferenceStore;
        store.executor.execute(new PreferenceUpdateAction(store, pref));

        syncer.setDataChanged(true);
    }

    public void applyPreferences(List<Preference> list) {
        SharedPreferences.Editor editor = this.preferences.edit();
        for (Preference p : list) {
            String key = p.getKeyName();
            String value = p.getKeyValue();
            String type = p.getType();
            // Only the types listed below are restored, so records of other types are skipped.
            // "Short" values are stored with putInt.
            if ("Boolean".equals(type)) {
                editor.putBoolean(key, Boolean.parseBoolean(value));
            } else if ("Short".equals(type)) {
                editor.putInt(key, Integer.parseInt(value));
            } else if ("Integer".equals(type)) {
                editor.putInt(key, Integer.parseInt(value));
            } else if ("Long".equals(type)) {
                editor.putLong(key, Long.parseLong(value));
            } else if ("Float".equals(type)) {
                editor.putFloat(key, Float.parseFloat(value));
            } else if ("String".equals(type)) {
                editor.putString(key, value);
            } else if ("HashSet".equals(type)) {
                // "a,b" becomes {a, b}, and duplicates collapse, so "a,a" becomes {a}.
                String[] values = value.split(",");
                HashSet<String> set = new HashSet<>(Arrays.asList(values));
                new StringBuilder().append(key).append(" =hashSet= ").append(set);
                editor.putStringSet(key, set);
            }
        }

        // A parse failure on any record throws before this point, so none of the list's edits are
        // applied. Otherwise apply writes them all together.
        editor.apply();
    }
}
