package app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.dormevo.timesheet.bean.Suggestion;
import com.dormevo.timesheet.bean.SuggestionVote;

import app.holiday.HolidayRequestTask;
import app.util.DateUtil;

public class SuggestionVoteClickListener implements View.OnClickListener {

    public final SuggestionListFragment.SuggestionAdapter holder;
    public final Suggestion suggestion;

    public SuggestionVoteClickListener(SuggestionListFragment.SuggestionAdapter holder, Suggestion suggestion) {
        this.holder = holder;
        this.suggestion = suggestion;
    }

    @Override
    public void onClick(View view) {
        SuggestionVote vote = new SuggestionVote();
        vote.setApplicationId(1L);
        vote.setSuggestionId(suggestion.getId());
        vote.setUserEmail(holder.fragment.dbHelper.getUserEmail());
        vote.setCreateDate(DateUtil.getCurrentDateTime());
        new HolidayRequestTask(
                holder.fragment.new VoteTask(vote),
                holder.fragment.hostActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
