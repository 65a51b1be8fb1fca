/*
 * Reads every row of the TAG table, sorted by name without regard to case, into a new list and
 * hands that list to the loader.
 */
package app.db.task;

import android.database.Cursor;

import app.database.DaoManager;
import app.database.TagDao;

import com.dormevo.finance.library.bean.Tag;

import java.util.ArrayList;

/**
 * use to load all Tags.
 *
 */
public class LoadTagsTask implements DaoManager.Work {

    public final TagLoader loader;

    public LoadTagsTask(TagLoader loader) {

        this.loader = loader;
    }

    @Override
    public void run() {

        TagDao tagDao = loader.tagDao;
        ArrayList<Tag> list = new ArrayList<>();
        Cursor cursor = tagDao.db.query(false, "TAG", TagDao.COLUMNS, null, null, null, null, "name COLLATE NOCASE", null);
        if (cursor.moveToFirst()) {
            do {
                list.add(tagDao.cursorToTag(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The list is filled completely before it is assigned, so the loader's tags field is
        // replaced in one step. An empty table gives an empty list, not null.
        loader.tags = list;
    }
}
