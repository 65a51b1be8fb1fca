/*
 * Deletes one expense category as a unit of work. run computes a version from the settings' time
 * zone and locale, then hands the EXPENSE_CATEGORY table name, the category uid and that version
 * to the repo's DAO.
 */
package app.db.task;

import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.timesheet.bean.ExpenseCategory;

public class DeleteExpenseCategoryTask implements DaoManager.Work {

    public final ExpenseCategoryRepo repo;
    public final ExpenseCategory category;

    public DeleteExpenseCategoryTask(ExpenseCategoryRepo repo, ExpenseCategory category) {
        this.repo = repo;
        this.category = category;
    }

    @Override
    public void run() {
        long currentVersion = DateUtil.currentVersion(repo.settings.getTimeZone(), repo.settings.getLocale());
        repo.dao.updateVersionAndDelete("EXPENSE_CATEGORY", category.getUid(), currentVersion);
    }

}
