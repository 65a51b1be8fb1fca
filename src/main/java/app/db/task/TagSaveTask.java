/*
 * Stamps a tag in place with the account id and a fresh update version from the loader's settings,
 * then adds it through the loader's tag DAO.
 */
package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;

import com.dormevo.finance.library.bean.Tag;

public class TagSaveTask implements DaoManager.Work {
    public final TagLoader loader;
    public final Tag tag;

    public TagSaveTask(TagLoader loader, Tag tag) {
        this.loader = loader;
        this.tag = tag;
    }

    @Override
    public void run() {
        tag.setAccountId(loader.settings.getAccountId());
        tag.setUpdateVersion(DateUtil.makeUpdateVersion(loader.settings.getVersionBase(), loader.settings.getVersionCounter()));
        loader.tagDao.addTag(tag);
    }
}
