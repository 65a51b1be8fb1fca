/*
 * Opens the tag editor for the tag in a tapped row of the tag list.
 */
package app.ui.fragment;

import android.view.View;

import app.prefs.Navigator;

import com.dormevo.finance.library.bean.Tag;

/**
 * 标签项点击监听
 */
public class TagItemClickListener implements View.OnClickListener {
    public final TagListFragment.TagAdapter adapter;
    public final TagListFragment.TagViewHolder holder;

    public TagItemClickListener(TagListFragment.TagAdapter adapter, TagListFragment.TagViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time, not bind time, so the tag matches the row's current
        // place in the adapter's list.
        Tag tag = adapter.tags.get(holder.getAdapterPosition());
        Navigator.startTagAdd(adapter.listFragment.activity, tag);
    }
}
