/*
 * Opens the detail screen for a tapped suggestion row. When clicked, the listener reads the row's
 * current adapter position, takes that suggestion from the adapter's list and starts the detail
 * activity with it as a parcelable extra.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormevo.timesheet.SuggestionDetailActivity;
import com.dormevo.timesheet.bean.Suggestion;

public class SuggestionItemClickListener implements View.OnClickListener {

    public final SuggestionListFragment.SuggestionAdapter adapter;
    public final SuggestionListFragment.SuggestionViewHolder viewHolder;

    public SuggestionItemClickListener(SuggestionListFragment.SuggestionAdapter adapter, SuggestionListFragment.SuggestionViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time rather than captured at bind time, so it follows rows
        // that moved after binding.
        Suggestion suggestion = adapter.suggestions.get(viewHolder.getAdapterPosition());
        Intent intent = new Intent();
        intent.setClass(adapter.fragment.hostActivity, SuggestionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("suggestion", suggestion);
        intent.putExtras(bundle);
        adapter.fragment.startActivity(intent);
    }
}
