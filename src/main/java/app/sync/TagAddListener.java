/*
 * Handles the confirm result of a delete dialog on the tag screen. It queues deletion of the
 * current tag, then finishes with RESULT_OK and an empty Intent so the calling screen sees the
 * change.
 */
package app.sync;

import android.app.Activity;
import android.content.Intent;

import com.dormevo.timesheet.TagAddActivity;

import app.db.task.DeleteTagTask;
import app.db.task.TagLoader;
import app.dialog.BaseDialog;

public class TagAddListener implements BaseDialog.ResultListener {
    public final TagAddActivity activity;

    public TagAddListener(TagAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        TagLoader tagLoader = activity.tagHelper;
        tagLoader.dataManager.execute(new DeleteTagTask(tagLoader, activity.tag));
        Intent data = new Intent();
        // RESULT_OK has to be set before finish for the caller's onActivityResult to receive it.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
