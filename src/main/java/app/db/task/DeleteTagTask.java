/*
 * Marks one tag as deleted in the TAG table and stamps it with a fresh update version built from
 * the host's settings.
 */
package app.db.task;

import app.database.DaoManager;

import com.dormevo.finance.library.bean.Tag;

import app.util.DateUtil;

/**
 * Use to delete tag item from database
 *
 */
public class DeleteTagTask implements DaoManager.Work {

    public final TagLoader host;
    public final Tag tag;

    public DeleteTagTask(TagLoader host, Tag tag) {

        this.host = host;
        this.tag = tag;
    }

    @Override
    public void run() {

        long updateVersion = DateUtil.toUpdateVersion(host.settings.getUpdateVersionBase(), host.settings.getUpdateVersionOffset());
        // Only the tag's uid is used to pick the row; no other field of the tag is read here.
        host.tagDao.updateVersionAndDelete("TAG", tag.getUid(), updateVersion);

    }
}
