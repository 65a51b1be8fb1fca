/*
 * Updates one expense category as a unit of work. It first stamps the caller's bean with a version
 * computed from the time zone and locale settings, so the stored row carries that version.
 */
package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.timesheet.bean.ExpenseCategory;

public class UpdateExpenseCategoryTask implements DaoManager.Work {

    public final ExpenseCategoryRepo repo;
    public final ExpenseCategory category;

    public UpdateExpenseCategoryTask(ExpenseCategoryRepo repo, ExpenseCategory category) {
        this.repo = repo;
        this.category = category;
    }

    @Override
    public void run() {
        long currentVersion = DateUtil.currentVersion(repo.settings.getTimeZone(), repo.settings.getLocale());
        category.setUpdateVersion(currentVersion);
        repo.dao.update(category);
    }

}
