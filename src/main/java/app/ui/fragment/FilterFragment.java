/*
 * Edits the saved report filter. onCreate builds the project, client, expense category and tag
 * loaders, onCreateView binds the rows and status chips, and onActivityCreated, which runs after
 * both, reads the stored Filter and fills labels and chips from it. Tapping a row opens a picker
 * whose callback writes the chosen uids or names straight into the shared filter field and label.
 * Nothing reaches the preferences until the Done menu item copies the chip states into the filter,
 * commits every field and finishes the activity with RESULT_OK.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Field;
import com.dormevo.timesheet.bean.Filter;
import com.google.android.material.chip.Chip;

import app.dialog.BaseDialog;
import app.common.BasePrefs;
import app.database.BaseDao;
import app.database.DaoManager;
import app.db.task.ClientTask;
import app.db.task.ExpenseCategoryRepo;
import app.db.task.ProjectRepo;
import app.db.task.TagLoader;
import app.prefs.ExportFieldLabels;
import app.ui.dialog.FieldSearchDialog;
import app.ui.dialog.TagSelectDialog;
import app.ui.dialog.UidSearchDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterFragment extends SettingsFragment implements View.OnClickListener {

    public View view;

    public LinearLayout projectLayout;
    public LinearLayout clientLayout;
    public LinearLayout expenseLayout;
    public LinearLayout tagLayout;
    public Chip openChip;
    public Chip followUpChip;
    public Chip invoicedChip;
    public Chip paidChip;

    public TextView projectText;
    public TextView clientText;
    public TextView expenseText;
    public TextView tagText;

    /**
     * Loaded in onActivityCreated only to turn stored uids into label names; the pickers reload
     * their own lists when tapped.
     */
    public ArrayList<Field> clients;
    public ArrayList<Field> projects;

    public TagLoader tagService;

    public ClientTask clientService;
    public ProjectRepo projectService;
    public ExpenseCategoryRepo expenseService;
    /**
     * Working copy that the pickers' callbacks change in place; it is persisted only by the Done
     * action.
     */
    public Filter filter;

    /**
     * Its values feed the tag picker, and joinTagNames resolves label text from it.
     */
    public Map<String, Tag> tagMap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the loaders from onCreate and the views from onCreateView, both of which run
        // before this callback.
        this.filter = this.dbHelper.getFilter();
        this.clients = (ArrayList) clientService.loadFields();
        this.projects = (ArrayList) this.projectService.loadFields();
        this.tagMap = this.tagService.loadTagMap();
        // Labels are only overwritten when a value is stored, so empty criteria keep the layout's
        // default text.
        if (!TextUtils.isEmpty(filter.getTagUids())) {
            updateTagText(filter.getTagUids());
        }
        if (!TextUtils.isEmpty(this.filter.getProjectUids())) {
            String str = ExportFieldLabels.fieldNames(this.projects, this.filter.getProjectUids());
            // If the lookup yields an empty string, the default label stays instead of being
            // blanked.
            if (!TextUtils.isEmpty(str)) {
                this.projectText.setText(str);
            }
        }

        if (!TextUtils.isEmpty(this.filter.getExpenseNames())) {
            // Expense criteria are stored as names, not uids, so no lookup is needed.
            expenseText.setText(this.filter.getExpenseNames());
        }

        if (!TextUtils.isEmpty(this.filter.getClientUids())) {
            String str = ExportFieldLabels.fieldNames(this.clients, this.filter.getClientUids());
            if (!TextUtils.isEmpty(str)) {
                this.clientText.setText(str);
            }
        }
        openChip.setChecked(filter.isOpen());
        followUpChip.setChecked(filter.isFollowUp());
        invoicedChip.setChecked(filter.isInvoiced());
        paidChip.setChecked(filter.isPaid());
    }

    /**
     * Resolves a tag uid string to names through tagMap and shows the all label when the result is
     * empty.
     */
    public final void updateTagText(String tagUids) {
        String tagNames = app.prefs.AppUtils.joinTagNames(tagMap, tagUids);
        if (TextUtils.isEmpty(tagNames)) {
            tagNames = resources.getString(R.string.all);
        }
        tagText.setText(tagNames);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu add the Done item.
        setHasOptionsMenu(true);
        // Each loader is bound to the host activity and must exist before onActivityCreated and
        // onClick use them.
        projectService = new ProjectRepo(activity);
        clientService = new ClientTask(activity);
        expenseService = new ExpenseCategoryRepo(activity);
        tagService = new TagLoader(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_filter, container, false);

        openChip = view.findViewById(R.id.chipOpen);
        followUpChip = view.findViewById(R.id.chipFollowUp);
        invoicedChip = view.findViewById(R.id.chipInvoiced);
        paidChip = view.findViewById(R.id.chipPaid);

        projectLayout = view.findViewById(R.id.layoutProject);
        clientLayout = view.findViewById(R.id.layoutClient);
        expenseLayout = view.findViewById(R.id.layoutExpense);
        tagLayout = view.findViewById(R.id.layoutTag);

        projectText = view.findViewById(R.id.tvProject);
        clientText = view.findViewById(R.id.tvClient);
        expenseText = view.findViewById(R.id.tvExpense);
        tagText = view.findViewById(R.id.tvTag);

        projectLayout.setOnClickListener(this);
        clientLayout.setOnClickListener(this);
        expenseLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);

        // hide expense
        expenseLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDone:
                // Chip states are read only here; the picker rows have already updated the filter
                // through their callbacks.
                this.filter.setOpen(openChip.isChecked());
                this.filter.setFollowUp(followUpChip.isChecked());
                this.filter.setInvoiced(invoicedChip.isChecked());
                this.filter.setPaid(paidChip.isChecked());

                BasePrefs dbHelper = this.dbHelper;
                Filter filter = this.filter;
                // Writes all eight fields in one edit, and commit is synchronous, so the values
                // are stored before the activity finishes.
                SharedPreferences.Editor edit = dbHelper.preferences.edit();
                edit.putString(Filter.prefClientUids, filter.getClientUids());
                edit.putString(Filter.prefProjectUids, filter.getProjectUids());
                edit.putString(Filter.prefExpenseNames, filter.getExpenseNames());
                edit.putString(Filter.prefTagUids, filter.getTagUids());
                edit.putBoolean(Filter.prefOpen, filter.isOpen());
                edit.putBoolean(Filter.prefFollowUp, filter.isFollowUp());
                edit.putBoolean(Filter.prefInvoiced, filter.isInvoiced());
                edit.putBoolean(Filter.prefPaid, filter.isPaid());
                edit.commit();

                Intent intent = new Intent();
                // The intent carries no data; only the result code is reported.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return true;
        }
        // Any other item is left unconsumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == projectLayout) {
            // The list is reloaded on each tap, and the same list goes to the callback, so names
            // are resolved against what the dialog showed.
            List<Field> projects = projectService.loadFields();
            UidSearchDialog selector = new UidSearchDialog(activity, projects, filter.getProjectUids());
            selector.dialog.setTitle(R.string.dlgTitleProjectSelect);
            selector.resultListener = new ProjectSelectCallback(this, projects, selector);
            selector.dialog.setOnShowListener(new app.dialog.DialogShowListener(selector));
            selector.dialog.show();
        } else if (view == clientLayout) {
            List<Field> clients = clientService.loadFields();
            UidSearchDialog selector = new UidSearchDialog(activity, clients, filter.getClientUids());
            selector.dialog.setTitle(R.string.dlgTitleClientSelect);
            selector.resultListener = new ClientSelectCallback(this, clients, selector);
            selector.dialog.setOnShowListener(new app.dialog.DialogShowListener(selector));
            selector.dialog.show();
        } else if (view == expenseLayout) {
            ExpenseCategoryRepo expenseService = this.expenseService;
            DaoManager daoManager = expenseService.dataManager;
            ArrayList<Field> categories;
            try {
                BaseDao dao = expenseService.dao;
                categories = new ArrayList<>();
                // load all expense categories sorted by name
                Cursor cursor = dao.db.query(false, "EXPENSE_CATEGORY", new String[]{"uid", "name"}, null, null, null,
                        null, "name COLLATE NOCASE", null);
                // If moveToFirst returns false the table is empty and categories stays an empty
                // list.
                if (cursor.moveToFirst()) {
                    do {
                        // Column 0 is uid and column 1 is name, in the order requested by the
                        // query.
                        categories.add(new Field(cursor.getString(0), cursor.getString(1)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // The list is cached on the repo as well as passed to the dialog.
                expenseService.fieldList = categories;
            } catch (Throwable e) {
                throw e;
            }
            // Expense filtering works on names, so the current value handed over is the stored
            // names string, not uids.
            BaseDialog selector = new FieldSearchDialog(activity, categories, filter.getExpenseNames());
            selector.dialog.setTitle(R.string.lbExpense);
            selector.resultListener = new ExpenseSelectCallback(this);
            selector.dialog.setOnShowListener(new app.dialog.DialogShowListener(selector));
            selector.dialog.show();
        } else if (view == tagLayout) {
            // The tag picker works from the tag map loaded at start-up rather than reloading tags.
            ArrayList list = new ArrayList<>(tagMap.values());
            BaseDialog selectDialog = new TagSelectDialog(activity, list, filter.getTagUids(), false);
            selectDialog.resultListener = new TagUidsListener(this);
            selectDialog.dialog.setOnShowListener(new app.dialog.DialogShowListener(selectDialog));
            selectDialog.dialog.show();
        }
    }
}
