/*
 * Handles the confirm result of a delete dialog on the expense category screen. It queues deletion
 * of the activity's current category through the presenter's data manager, then closes the screen.
 * The result value is ignored.
 */
package app.sync;

import com.dormevo.timesheet.ExpenseCategoryAddActivity;

import app.db.task.DeleteExpenseCategoryTask;
import app.db.task.ExpenseCategoryRepo;
import app.dialog.BaseDialog;

public class ExpenseCategoryAddListener implements BaseDialog.ResultListener {
    public final ExpenseCategoryAddActivity activity;

    public ExpenseCategoryAddListener(ExpenseCategoryAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        ExpenseCategoryRepo expenseCategoryRepo = activity.presenter;
        expenseCategoryRepo.dataManager.execute(new DeleteExpenseCategoryTask(expenseCategoryRepo, activity.category));
        activity.finish();
    }
}
