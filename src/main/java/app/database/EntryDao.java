package app.database;

import app.common.DbHelper;

/**
 * The schema helpers of app.common.DbHelper under the name DaoManager uses.
 */
public class EntryDao extends DbHelper {

    public EntryDao() {
        super();
    }
}
