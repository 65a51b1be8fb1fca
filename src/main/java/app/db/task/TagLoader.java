/*
 * Holds tag-screen state and the tag DAO, which is stored on the shared DaoManager the first time
 * it is needed. saveTag runs a save task through executeInTransaction. loadTagMap reads every TAG
 * row into a new map keyed by uid, stores it in tagsByUid and returns that field once execute
 * returns.
 */
package app.db.task;

import android.content.Context;
import android.database.Cursor;

import app.database.DaoManager;
import app.database.TagDao;

import com.dormevo.finance.library.bean.SyncBean;
import com.dormevo.finance.library.bean.Tag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagLoader extends BaseTask {
    public Map<String, Tag> tagsByUid;
    /**
     * Tag uid by tag name, kept here by the import screen.
     */
    public Map<String, String> tagMap;
    public Map<String, String> tagNames;
    public List<Tag> tags;

    public final TagDao tagDao;

    public TagLoader(Context context) {
        super(context);
        DaoManager manager = dataManager;
        // the tag DAO is created on first use and shared afterwards
        if (manager.tagDao == null) {
            manager.tagDao = new TagDao(manager.getDatabase());
        }
        this.tagDao = manager.tagDao;
    }

    public void saveTag(Tag tag) {
        // Inside TagLoader the simple name TagSaveTask means the nested class below, which shadows
        // the package-level class of the same name.
        dataManager.executeInTransaction(new TagSaveTask(this, tag));
    }

    public Map<String, Tag> loadTagMap() {
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                HashMap map = new HashMap<>();
                Cursor cursor = tagDao.db.query(false, "TAG", TagDao.COLUMNS, null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        SyncBean bean = tagDao.cursorToTag(cursor);
                        // If two rows share a uid, the one read later replaces the earlier entry.
                        map.put(bean.getUid(), bean);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // The field is replaced with a new map on every call, not merged into the old one.
                tagsByUid = map;
            }
        });
        return tagsByUid;
    }

    /**
     * Adds a new tag; the work is app.db.task.TagSaveTask's.
     */
    public static class TagSaveTask extends app.db.task.TagSaveTask {

        /**
         * Adds nothing and passes both arguments straight to the package-level class.
         */
        public TagSaveTask(TagLoader loader, Tag tag) {
            super(loader, tag);
        }
    }
}
