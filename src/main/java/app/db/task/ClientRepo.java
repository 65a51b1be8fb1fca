package app.db.task;

import android.content.Context;

/**
 * client database task, under the name the login sync uses.
 */
public class ClientRepo extends ClientTask {

    public ClientRepo(Context context) {
        super(context);
    }
}
