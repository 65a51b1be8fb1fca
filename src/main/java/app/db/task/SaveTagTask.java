/*
 * Writes an existing tag back through the host's tag DAO after giving it a fresh update version
 * from the host's settings.
 */
package app.db.task;

import app.database.DaoManager;

import com.dormevo.finance.library.bean.Tag;

import app.util.DateUtil;

/**
 * Use to save tag item to database
 *
 */
public class SaveTagTask implements DaoManager.Work {

    public final TagLoader host;
    public final Tag tag;

    public SaveTagTask(TagLoader host, Tag tag) {

        this.host = host;
        this.tag = tag;
    }

    @Override
    public void run() {

        long updateVersion = DateUtil.toUpdateVersion(host.settings.getUpdateVersionBase(), host.settings.getUpdateVersionOffset());
        // The version is set before the update so that it is stored with the tag.
        tag.setUpdateVersion(updateVersion);

        host.tagDao.updateTag(tag);
    }
}
