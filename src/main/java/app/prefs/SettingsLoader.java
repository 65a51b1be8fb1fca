package app.prefs;

import android.content.Context;

/**
 * Loads the preferences and their store for a screen; see PreferenceRepository.
 */
public class SettingsLoader extends PreferenceRepository {

    public SettingsLoader(Context context) {
        super(context);
    }
}
