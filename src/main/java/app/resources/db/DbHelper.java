package app.resources.db;

import android.content.Context;

/**
 * The currency list helper of app.db under the name the login sync uses.
 */
public class DbHelper extends app.db.DbHelper {

    public DbHelper(Context context) {
        super(context);
    }
}
