/*
 * Gives each service subclass a preferences store built from the passed Context and the client
 * returned by HttpClient.getInstance(), both set once at construction.
 */
package app.sync2;

import android.content.Context;

import app.common.HttpClient;
import app.prefs.AppPreferences;

public class BaseService {
    public final AppPreferences appPreferences;
    public final HttpClient httpClient;

    public BaseService(Context context) {
        appPreferences = new AppPreferences(context);
        httpClient = HttpClient.getInstance();
    }

}
