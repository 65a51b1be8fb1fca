package app.core.main.db;

import android.content.Context;

import app.db.task.DataManager;

/**
 * Preference store used to save single preferences, under the name the profile screen uses.
 */
public class PreferenceService extends DataManager {

    public PreferenceService(Context context) {
        super(context);
    }
}
