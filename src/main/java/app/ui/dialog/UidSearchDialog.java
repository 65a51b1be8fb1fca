/*
 * Shows a searchable, checkable list of Field objects and returns the UIDs of the checked ones as
 * a comma-separated string, while the rows display and filter by name. The constructor pre-checks
 * fields whose UID appears in the incoming comma list. It then builds the view, with a SearchView
 * driving UidFilterAdapter. Check state is kept on the caller's Field objects, which all the lists
 * share, so it survives filtering. onPositive gathers UIDs in list order, and onNegative unchecks
 * everything.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Field;

import app.util.InputValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Show a searchable list of fields for user to select.
 *
 */
public class UidSearchDialog extends BaseSelectDialog {

    /**
     * The caller's list, held by reference. Pre-checking and clearing change these Field objects
     * directly.
     */
    public final List<Field> fields;
    public UidFilterAdapter adapter;
    public final ListView listView;
    public SearchView searchView;

    public UidSearchDialog(Context context, List<Field> fields, String uids) {
        super(context);
        this.fields = fields;

        // UIDs must equal the comma-split pieces exactly. For example, "7,9" checks the fields
        // with UID "7" or "9". Fields not listed keep their current checked state.
        if (!TextUtils.isEmpty(uids)) {
            ArrayList<String> uidList = new ArrayList<>(Arrays.asList(uids
                    .split(",")));
            for (Field field : fields) {
                if (uidList.contains(field.getUid())) {
                    field.setChecked(true);
                }
            }
        }

        builder.setPositiveButton(R.string.btnConfirm, null);
        builder.setNeutralButton(R.string.btnClear, null);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_select_search, null);
        builder.setView(view);

        // Opens the search field expanded but not focused.
        searchView = view.findViewById(R.id.searchView);
        searchView.setActivated(true);
        searchView.setQueryHint(context.getString(R.string.menuSearch));
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        // Submitting a query filters the list, and clearing the text restores the full list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false keeps the SearchView's default submit behaviour.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-empty edits do nothing, so the last submitted filter stays in effect while
                // typing.
                if (TextUtils.isEmpty(newText)) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        listView = view.findViewById(R.id.listView);

        // The adapter is assigned after the query listener is set. That listener only uses adapter
        // when an event fires, which is after construction.
        adapter = new UidFilterAdapter(context, fields);
        listView.setAdapter(adapter);
        dialog = builder.create();
    }

    /**
     * Adapter to filter and display item
     */
    public class UidFilterAdapter extends BaseAdapter implements Filterable {
        /**
         * allItems is the fields list itself. displayItems starts as that list and is replaced by
         * each filter result.
         */
        public List<Field> allItems;
        public List<Field> displayItems;
        public final Context context;
        public UidFilter filter;

        public UidFilterAdapter(Context context, List<Field> items) {
            this.context = context;
            this.allItems = items;
            this.displayItems = items;
        }

        @Override
        public int getCount() {
            return displayItems.size();
        }

        @Override
        public Object getItem(int position) {
            return displayItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_choose_item, null);
            }
            // Rows are recycled, so each bind attaches a fresh listener bound to the Field now at
            // this position.
            final Field item = displayItems.get(position);
            TextView textView = convertView.findViewById(R.id.tvName);
            CheckBox checkBox = convertView.findViewById(R.id.checkBox);

            textView.setText(item.getName());
            checkBox.setChecked(item.isChecked());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag on the Field itself, then redraws.
                    item.setChecked(!item.isChecked());
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Built on first use and reused afterwards.
            if (filter == null) {
                filter = new UidFilter();
            }
            return filter;
        }

        /**
         * Filter to filter item
         */
        public class UidFilter extends Filter {

            /**
             * Runs on a worker thread. It matches the query against field names, not UIDs,
             * case-insensitively and literally. For example, "pro" keeps "Project" and
             * "Sub-project".
             */
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (!TextUtils.isEmpty(constraint)) {
                    ArrayList<Field> filterList = new ArrayList<>();
                    Pattern pattern = Pattern.compile(Pattern.quote(constraint.toString()),
                            Pattern.CASE_INSENSITIVE);
                    for (Field item : allItems) {
                        Matcher matcher = pattern.matcher(item.getName());
                        if (matcher.find()) {
                            filterList.add(item);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    // An empty or null constraint returns allItems itself.
                    results.count = allItems.size();
                    results.values = allItems;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces only the visible rows; check flags stay on
                // the Field objects.
                displayItems = (List<Field>) results.values;
                notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onPositive() {
        // With no result listener set, nothing is reported and the dialog stays open.
        if (resultListener != null) {
            String uids = "";
            // Walks the full list, so checked fields hidden by the filter are still included.
            for (Field field : fields) {
                if (field.isChecked()) {
                    uids = InputValidator.newBuilder(uids, ",").append(field.getUid())
                            .toString();
                }
            }
            if (!TextUtils.isEmpty(uids)) {
                // Removes a leading comma from the joined value, so ",7,9" becomes "7,9". When
                // nothing is checked, an empty string is reported.
                if (uids.charAt(0) == ',') {
                    uids = uids.substring(1);
                }
            }
            resultListener.onResult(uids);
            dialog.dismiss();
        }
    }

    @Override
    public void onNegative() {
        // Unchecks every field, visible or not, and leaves the dialog open.
        for (Field field : fields) {
            field.setChecked(false);
        }
        adapter.notifyDataSetChanged();

    }
}
