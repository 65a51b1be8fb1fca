/*
 * Lists expense categories in a ListView and either returns the tapped one to the caller or opens
 * it for editing, depending on the "action_type" argument. On each onResume it queries the
 * EXPENSE_CATEGORY table through the repository's DAO. It stores the resulting list in both the
 * repository and this fragment, then installs a new adapter that reads that shared list. Each row
 * shows the name and a price, either a percentage or a currency amount, with a leading "-" for
 * type 1 categories.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.ExpenseCategory;

import java.util.ArrayList;
import java.util.List;

import app.database.ExpenseCategoryDao;
import app.db.task.ExpenseCategoryRepo;
import app.prefs.AppUtils;
import app.prefs.Navigator;
import app.resources.adapter.BaseSettingsAdapter;
import app.util.InputValidator;

public class ExpenseCategoryListFragment extends SettingsFragment
        implements AdapterView.OnItemClickListener {
    public ListView listView;
    public TextView emptyView;

    public List<ExpenseCategory> categories;
    public ExpenseCategoryRepo categoryManager;
    /**
     * Taken from the "action_type" argument, 0 when absent; 4 makes a tap return the category.
     */
    public int actionType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            actionType = bundle.getInt("action_type", 0);
        }
        categoryManager = new ExpenseCategoryRepo(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expense_category, container, false);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ExpenseCategoryDao categoryDao = categoryManager.categoryDao;
        List<ExpenseCategory> list = new ArrayList<>();
        // Orders by type first, then by name ignoring case, so categories of one type stay
        // together alphabetically.
        Cursor cursor = categoryDao.db.query(false, "EXPENSE_CATEGORY", ExpenseCategoryDao.COLUMNS,
                null, null, null, null, "type, name COLLATE NOCASE", null);
        // moveToFirst returns false on an empty result, which leaves the list empty and shows the
        // empty view.
        if (cursor.moveToFirst()) {
            do {
                list.add(categoryDao.cursorToCategory(cursor));
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after every row has been copied into category objects.
        cursor.close();
        // The repository and this fragment share one list instance, so the adapter and the click
        // handler see the same order.
        categoryManager.categories = list;
        categories = list;

        if (categories.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // A new adapter on every resume makes the list reflect changes made while the fragment was
        // paused.
        ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(activity);
        listView.setAdapter(adapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches the adapter's because both read the same categories list.
        ExpenseCategory category = categories.get(position);
        if (4 == actionType) {
            Intent intent = new Intent();
            intent.putExtra("expenseCategory", category);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Navigator.startExpenseCategoryAdd(activity, category);
        }
    }

    public class ExpenseCategoryAdapter extends BaseSettingsAdapter {
        public ExpenseCategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; no stable ids are used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ExpenseCategoryViewHolder holder;
            View row = convertView;
            // Standard convertView reuse: a new row and holder are made only when there is nothing
            // to recycle, and the holder travels in the row's tag.
            if (convertView == null) {
                holder = new ExpenseCategoryViewHolder();
                row = inflater.inflate(R.layout.adapter_list_item, parent, false);
                holder.nameView = row.findViewById(R.id.valName);
                holder.priceView = row.findViewById(R.id.valPrice);
                row.setTag(holder);
            } else {
                holder = (ExpenseCategoryViewHolder) row.getTag();
            }
            final ExpenseCategory category = categories.get(position);
            holder.nameView.setText(category.getName());
            String priceStr;
            // amountType 1 shows the amount with two decimals followed by "%"; any other
            // amountType is formatted as currency.
            if (category.getAmountType() == 1) {
                priceStr = AppUtils.formatTwoDecimals(category.getAmount()) + "%";
            } else {
                priceStr = currencyFormatter.format(category.getAmount());
                holder.priceView.setText(priceStr);
            }

            // For type 1 categories the shown text is built from a leading "-" and the price
            // string, so a percentage category of that type reads as "-" then the number then "%".
            if (1 == category.getType()) {
                priceStr = InputValidator.concat("-", priceStr);
            }
            holder.priceView.setText(priceStr);

            return row;
        }

        public class ExpenseCategoryViewHolder {
            public TextView nameView;
            public TextView priceView;
        }
    }
}
