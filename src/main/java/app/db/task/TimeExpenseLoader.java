/*
 * Collects the expenses of a list of time entries into one flat list by reading TIME_EXPENSE
 * through the expense DAO's database. Client name, project name, status and tags are copied from
 * each parent entry onto its expenses. The list is handed back through the timeExpenses field,
 * which the Work assigns and loadExpenses returns after execute returns.
 */
package app.db.task;

import android.content.Context;
import android.database.Cursor;

import app.database.DaoManager;
import app.database.TimeExpenseDao;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;

import java.util.ArrayList;
import java.util.List;

public class TimeExpenseLoader extends BaseTask {
    public List<TimeExpense> timeExpenses;
    public final TimeExpenseDao expenseDao;


    public TimeExpenseLoader(Context c) {
        super(c);
        expenseDao = dataManager.getTimeExpenseDao();
    }

    public List<TimeExpense> loadExpenses(final List<Time> ts) {
        dataManager.execute(new DaoManager.Work() {
            @Override
            public void run() {
                ArrayList<TimeExpense> list = new ArrayList<>();
                // Entries whose hasExpense flag is false are skipped without a query. An empty
                // input list yields an empty result, not null.
                for (Time time : ts) {
                    if (time.isHasExpense()) {
                        // Rows are sorted by expense date and then time. The result therefore
                        // follows the input order of entries and, within one entry, date and time
                        // order.
                        Cursor cursor = expenseDao.db.query(false, "TIME_EXPENSE", TimeExpenseDao.COLUMNS,
                                "timeUid=?", new String[]{time.getUid()}, null,
                                null, "expenseDate, expenseTime", null);
                        if (cursor.moveToFirst()) {
                            do {
                                // each expense takes over the values of its time entry
                                TimeExpense expense = expenseDao.readExpense(cursor);
                                expense.setClientName(time.getClientName());
                                expense.setProjectName(time.getProjectName());
                                expense.setStatus(time.getStatus());
                                expense.setTagIds(time.getTagUids());
                                list.add(expense);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }
                timeExpenses = list;
            }

        });
        return timeExpenses;
    }
}
