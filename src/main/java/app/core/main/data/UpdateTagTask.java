package app.core.main.data;

import com.dormevo.finance.library.bean.Tag;

import app.db.task.SaveTagTask;
import app.db.task.TagLoader;

/**
 * Saves an edited tag; the work is SaveTagTask's.
 */
public class UpdateTagTask extends SaveTagTask {

    public UpdateTagTask(TagLoader loader, Tag tag) {
        super(loader, tag);
    }
}
