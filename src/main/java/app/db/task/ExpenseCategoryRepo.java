/*
 * Gives expense-category code one shared DAO and two ways to store a new category. The constructor
 * takes the DAO from the DaoManager, creating it there on first use, and exposes it under three
 * field names. saveExpenseCategory runs the store steps inside a manager transaction.
 * SaveExpenseCategoryTask packages the same steps as a Work object that callers hand to the
 * manager themselves.
 */
package app.db.task;

import android.content.Context;

import app.database.DaoManager;
import app.database.ExpenseCategoryDao;
import app.util.DateUtil;
import com.dormevo.timesheet.bean.ExpenseCategory;
import com.dormevo.timesheet.bean.Field;

import java.util.List;

public class ExpenseCategoryRepo extends BaseTask{
    public List<ExpenseCategory> expenseCategories;
    public final ExpenseCategoryDao dao;
    public List<Field> fieldList;
    public List<ExpenseCategory> categories;
    /**
     * The same DAO as dao.
     */
    public final ExpenseCategoryDao categoryDao, expenseCategoryDao;

    public ExpenseCategoryRepo(Context context) {
        super(context);
        // the DAO is created once and kept by the manager
        DaoManager manager = dataManager;
        // The DAO is cached on the manager, so every repo built later reuses the first instance
        // instead of creating another over the same database.
        if (manager.expenseCategoryDao == null) {
            manager.expenseCategoryDao = new ExpenseCategoryDao(manager.getDatabase());
        }
        dao = manager.expenseCategoryDao;
        categoryDao = expenseCategoryDao = dao;
    }


    public void saveExpenseCategory(final ExpenseCategory category) {
        dataManager.executeInTransaction(new DaoManager.Work() {
            @Override
            public void run() {
                // Account id and version are stamped on the caller's bean before the insert, so
                // the caller sees both values on its own object afterwards.
                category.setAccountId(settings.getAccountId());
                long currentVersion = DateUtil.currentVersion(settings.getTimeZone(), settings.getLocale());
                category.setUpdateVersion(currentVersion);
                dao.insert(category);
            }

        });
    }

    /**
     * Stamps account id and a fresh update version on the category, then inserts it.
     */
    public static class SaveExpenseCategoryTask implements DaoManager.Work {
        public final ExpenseCategoryRepo repo;
        public final ExpenseCategory category;

        public SaveExpenseCategoryTask(ExpenseCategoryRepo repo, ExpenseCategory category) {
            this.repo = repo;
            this.category = category;
        }

        @Override
        public void run() {
            category.setAccountId(repo.settings.getAccountId());
            category.setUpdateVersion(DateUtil.currentVersion(repo.settings.getTimeZone(), repo.settings.getLocale()));
            repo.dao.insert(category);
        }
    }
}
