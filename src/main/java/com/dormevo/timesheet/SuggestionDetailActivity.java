/*
 * Shows one suggestion, with a vote area filled from the Suggestion parceled in the launch extras
 * and a detail fragment that receives the same extras. A click on the vote layout builds a
 * SuggestionVote from the fragment's suggestion and the user email. The vote is then sent by the
 * fragment's SuggestionVoteTask, wrapped in a HolidayRequestTask and run on the thread-pool
 * executor. showVoteState sets the vote background and count from any Suggestion passed to it.
 */
package com.dormevo.timesheet;

import app.util.DateUtil;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.timesheet.bean.Suggestion;
import com.dormevo.timesheet.bean.SuggestionVote;

import app.holiday.HolidayRequestTask;
import app.ui.fragment.SuggestionDetailFragment;

public class SuggestionDetailActivity extends TimeSheetBaseActivity implements View.OnClickListener {

    /**
     * Count and layout fields are read by showVoteState, so they must be found before it is first
     * called in onCreate.
     */
    public TextView voteCountView;
    public LinearLayout voteLayout;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    public SuggestionDetailFragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.activity_suggestion_detail);
        setTitle(R.string.suggestionDetailTitle);
        voteLayout = findViewById(R.id.llVote);
        voteCountView = findViewById(R.id.tvVoteCount);
        TextView voteText = findViewById(R.id.tvVote);
        ImageView voteIcon = findViewById(R.id.ivVote);

        // The vote area is filled only when extras exist; with none, the views keep their layout
        // defaults.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            Suggestion suggestion = extra.getParcelable("suggestion");
            // The count is turned into text by concatenation, since an int passed to setText would
            // be read as a resource id.
            voteCountView.setText(suggestion.getVoteCount() + "");
            showVoteState(suggestion);
        }

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        contentFragment = new SuggestionDetailFragment();
        contentFragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.content_frame, contentFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the vote layout act; any other view id is ignored.
        switch (v.getId()) {
            case R.id.llVote:
                SuggestionDetailFragment fragment = contentFragment;
                // The vote is sent only when a fragment is set.
                if (fragment != null) {
                    SuggestionVote vote = new SuggestionVote();
                    // Every vote from this screen carries application id 1.
                    vote.setApplicationId(1L);
                    vote.setSuggestionId(fragment.suggestion.getId());
                    vote.setUserEmail(fragment.dbHelper.getUserEmail());
                    // The vote's suggestion id comes from the fragment's suggestion and the email
                    // from the fragment's dbHelper, so both must be ready before a click.
                    vote.setCreateDate(DateUtil.getCurrentDateTime());
                    // SuggestionVoteTask is an inner class of the fragment, so it is built through
                    // the fragment instance; THREAD_POOL_EXECUTOR runs it alongside other
                    // AsyncTasks instead of queuing it on the serial default.
                    new HolidayRequestTask(fragment.new SuggestionVoteTask(vote), fragment.getContext())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
                break;
            default:
                break;
        }
    }

    public void showVoteState(Suggestion suggestion) {
        // The background shows whether the suggestion already has a vote: suggestion_vote_yes if
        // so, suggestion_vote_no_dark if not.
        if (suggestion.isHasVote()) {
            voteLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.suggestion_vote_yes));
        } else {
            voteLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.suggestion_vote_no_dark));
        }
        voteCountView.setText("" + suggestion.getVoteCount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the fragment.
        if (resultCode == RESULT_OK) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
