/*
 * Shows a searchable, checkable list of tags sorted by TagNameComparator and returns the UIDs of
 * the checked ones as a comma-separated string, refusing more than ten. The constructor fills its
 * own list with tag.clone() results and pre-checks those whose UID appears in the incoming comma
 * list. It can also add a button that closes the dialog and opens the tag-add screen through
 * Navigator. TagFilterAdapter shows and filters this list by name, and check state stays on the
 * Tag objects so it survives filtering. onPositive validates and reports, and onNegative clears
 * every check.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.R;

import app.common.TagNameComparator;
import app.prefs.Navigator;
import app.util.InputValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Show a list of tags for user to select.
 *
 */
public class TagSelectDialog extends BaseSelectDialog {

    public final List<Tag> tags;
    public TagFilterAdapter adapter;
    public final ListView listView;
    public SearchView searchView;

    public TagSelectDialog(Context context, List<Tag> tags, String tagUids, boolean showAdd) {
        super(context);
        // The dialog keeps its own list built from tag.clone() results, so the sort below never
        // reorders the caller's list.
        this.tags = new ArrayList<>(tags.size());
        for (Tag tag : tags) {
            this.tags.add(tag.clone());
        }
        Collections.sort(this.tags, new TagNameComparator());

        // UIDs are compared exactly with the comma-split pieces, and whitespace is not trimmed.
        // For example, "a1,b2" checks tags with UID "a1" or "b2", but "a1, b2" only matches "a1".
        if (!TextUtils.isEmpty(tagUids)) {
            ArrayList<String> uidList = new ArrayList<>(Arrays.asList(tagUids
                    .split(",")));
            for (Tag tag : this.tags) {
                if (uidList.contains(tag.getUid())) {
                    tag.setChecked(true);
                }
            }
        }
        builder.setTitle(R.string.selectTags);
        builder.setPositiveButton(R.string.btnConfirm, null);
        builder.setNeutralButton(R.string.btnClear, null);
        // When showAdd is false, no negative button is added at all.
        if (showAdd) {
            builder.setNegativeButton(R.string.btnAdd, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses before navigating. The cast needs the context to be an Activity,
                    // as does the inflater lookup below.
                    dialog.dismiss();
                    Navigator.startTagAdd((Activity) context, null);
                }
            });
        }
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_select_search, null);
        builder.setView(view);

        searchView = view.findViewById(R.id.searchView);
        searchView.setActivated(true);
        searchView.setQueryHint(context.getString(R.string.menuSearch));
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        // Only submitting filters the list. Edits are ignored unless the text becomes empty, which
        // filters with an empty constraint and restores every tag.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        listView = view.findViewById(R.id.listView);

        // The adapter receives the sorted copy, so rows appear in TagNameComparator order.
        adapter = new TagFilterAdapter(context, this.tags);
        listView.setAdapter(adapter);
        dialog = builder.create();
    }

    /**
     * Adapter to filter and display tag.
     */
    public class TagFilterAdapter extends BaseAdapter implements Filterable {
        public final Context context;
        /**
         * allTags is the sorted copy. displayTags starts as the same list and is replaced by each
         * filter result.
         */
        public List<Tag> allTags;
        public List<Tag> displayTags;
        public TagFilter filter;

        public TagFilterAdapter(Context context, List<Tag> tags) {
            this.context = context;
            this.allTags = tags;
            this.displayTags = tags;
        }

        @Override
        public int getCount() {
            return displayTags.size();
        }

        @Override
        public Object getItem(int position) {
            return displayTags.get(position);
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
                convertView = inflater.inflate(R.layout.dialog_choose_tag_item, null);
            }
            // Rows are recycled, so the click listener is re-attached on each bind to capture the
            // tag now at this position.
            final Tag item = displayTags.get(position);
            TextView textView = convertView.findViewById(R.id.tvName);
            ImageView ivTag = convertView.findViewById(R.id.ivTag);
            CheckBox checkBox = convertView.findViewById(R.id.checkBox);
            // Tints the tag icon with the tag's color value.
            ivTag.setColorFilter(item.getColor());
            textView.setText(item.getName());
            checkBox.setChecked(item.isChecked());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the tag's own flag and redraws so the checkbox follows it.
                    item.setChecked(!item.isChecked());
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Created on first use, then reused for all later queries.
            if (filter == null) {
                filter = new TagFilter();
            }
            return filter;
        }

        /**
         * Filter to filter tag
         */
        public class TagFilter extends Filter {

            /**
             * Runs on a worker thread and keeps tags whose name contains the query, ignoring case,
             * with the query matched literally. For example, "home" keeps "Home office". An empty
             * constraint returns allTags itself.
             */
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (!TextUtils.isEmpty(constraint)) {
                    ArrayList<Tag> filterList = new ArrayList<>();
                    Pattern pattern = Pattern.compile(Pattern.quote(constraint.toString()),
                            Pattern.CASE_INSENSITIVE);
                    for (Tag item : allTags) {
                        Matcher matcher = pattern.matcher(item.getName());
                        if (matcher.find()) {
                            filterList.add(item);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = allTags.size();
                    results.values = allTags;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. Only the visible rows change; check state stays on the
                // tags.
                displayTags = (List<Tag>) results.values;
                notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onPositive() {
        // With no result listener set, nothing is reported and the dialog stays open.
        if (resultListener != null) {
            int tagCount = 0;
            String tagUids = "";
            // Walks the full sorted list, so checked tags hidden by the filter are still counted
            // and returned, in name order.
            for (Tag tag : tags) {
                if (tag.isChecked()) {
                    tagUids = InputValidator.newBuilder(tagUids, ",").append(tag
                            .getUid()).toString();
                    tagCount++;
                }
            }
            // at most 10 tags may be selected
            if (tagCount > 10) {
                // Eleven or more checked tags show the range error formatted with 10 and keep the
                // dialog open so the user can uncheck some. Exactly ten passes.
                String message = String.format(context.getString(R.string.error_range_over), 10);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                if (!TextUtils.isEmpty(tagUids)) {
                    // Removes a leading comma from the joined value, so ",a1,b2" becomes "a1,b2".
                    // When nothing is checked, an empty string is reported.
                    if (tagUids.charAt(0) == ',') {
                        tagUids = tagUids.substring(1);
                    }
                }
                resultListener.onResult(tagUids);
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onNegative() {
        // Clears every check, including tags hidden by the filter, without dismissing the dialog.
        for (Tag tag : tags) {
            tag.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }
}
