/*
 * Casts a vote for one suggestion row. A click builds a vote record with application id 1, the
 * suggestion's id, the user email from dbHelper and the current time. It then runs the fragment's
 * VoteTask on the thread pool executor, and that task refetches the list afterwards.
 */
package app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.dormevo.timesheet.bean.Suggestion;
import com.dormevo.timesheet.bean.SuggestionVote;

import app.holiday.HolidayRequestTask;
import app.util.DateUtil;

public class SuggestionVoteClickListener implements View.OnClickListener {

    public final SuggestionListFragment.SuggestionAdapter adapter;
    public final Suggestion suggestion;

    public SuggestionVoteClickListener(SuggestionListFragment.SuggestionAdapter adapter, Suggestion suggestion) {
        this.adapter = adapter;
        this.suggestion = suggestion;
    }

    @Override
    public void onClick(View view) {
        SuggestionVote vote = new SuggestionVote();
        // Matches the applicationId 1 sent when suggestions are fetched.
        vote.setApplicationId(1L);
        vote.setSuggestionId(suggestion.getId());
        vote.setUserEmail(adapter.fragment.dbHelper.getUserEmail());
        vote.setCreateDate(DateUtil.getCurrentDateTime());
        new HolidayRequestTask(
                adapter.fragment.new VoteTask(vote),
                adapter.fragment.hostActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
