/*
 * Settings screen listing project tags in a RecyclerView with an empty-state view and an add
 * action. onCreateView builds the list and finds the empty view, onActivityCreated creates the
 * TagLoader and fills the list, and a successful result for request 16 fills it again. Tapping a
 * row or the add menu item opens the tag editor, with the tag or with null.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.task.LoadTagsTask;
import app.db.task.TagLoader;
import app.prefs.Navigator;
import app.util.StringUtil;

import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.R;

import java.util.List;

/**
 * 项目标签列表
 */
public class TagListFragment extends SettingsFragment {

    public List<Tag> tags;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Built in onActivityCreated from the activity; reloadTags uses its dbManager and reads its
     * tags list.
     */
    public TagLoader tagStore;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // reloadTags reads recyclerView and emptyView, so onCreateView must have run before onActivityCreated.
        tagStore = new TagLoader(activity);
        reloadTags();
    }

    /**
     * Runs LoadTagsTask through the loader's dbManager, then takes the loader's tags list and
     * wraps it in a new adapter each call, replacing any previous one; the empty view shows only
     * when that list has no entries.
     */
    public final void reloadTags() {
        tagStore.dbManager.execute(new LoadTagsTask(tagStore));
        tags = tagStore.tags;
        TagAdapter adapter = new TagAdapter(tags);
        recyclerView.setAdapter(adapter);
        if (tags.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 16) {
                reloadTags();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the add item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menuAdd item from this menu is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.add, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Fixed size lets RecyclerView skip re-measuring itself when adapter content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                activity, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        //初始化空视图
        emptyView = rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuAdd) {
            // Null here is the add case; row taps pass the tapped tag instead.
            Navigator.startTagAdd(activity, null);
            return true;
        }
        return false;
    }

    //适配器
    public class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {
        /**
         * Kept so TagItemClickListener can reach the fragment's activity from the adapter.
         */
        final TagListFragment listFragment = TagListFragment.this;
        public final List<Tag> tags;

        public TagAdapter(List<Tag> tags) {
            this.tags = tags;
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            Tag tag = tags.get(position);
            holder.nameView.setText(tag.getName());
            // The tag's color tints the icon through a color filter.
            holder.iconView.setColorFilter(tag.getColor());
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //init view
            View v = StringUtil.inflate(parent,
                    R.layout.adapter_tag_list_item, parent, false);
            TagViewHolder holder = new TagViewHolder(v);
            // Each row view gets its own listener holding this adapter and the holder, which
            // resolves the tag when tapped.
            v.setOnClickListener(new TagItemClickListener(this, holder));
            return holder;
        }
    }

    //视图缓存
    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;

        public TagViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.valName);
            iconView = v.findViewById(R.id.ivTag);
        }
    }

}
