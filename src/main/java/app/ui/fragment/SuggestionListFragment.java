/*
 * Lists suggestions fetched from a remote service and lets the user open or vote on them. onResume
 * and each status menu item start a SuggestionFetchTask through HolidayRequestTask. Its fetchData
 * builds a where clause and sort order from the page position, status and sort preference and
 * posts them as JSON, and onDataLoaded puts the returned list into a new SuggestionAdapter. Row
 * clicks open the detail screen, and vote clicks run VoteTask, whose onDataLoaded refetches the
 * whole list. The filter menu appears only for one hard-coded email, which also sees status 0
 * items in unfiltered fetches.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.SuggestionAddActivity;
import com.dormevo.timesheet.bean.Suggestion;
import com.dormevo.timesheet.bean.SuggestionVote;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sync2.SuggestionService;
import app.holiday.HolidayRequestHandler;
import app.holiday.HolidayRequestTask;
import app.util.DateUtil;
import app.util.InputValidator;

public class SuggestionListFragment extends SettingsFragment implements View.OnClickListener {

    public SuggestionService service;

    public RecyclerView recyclerView;
    public Button addIdeaButton;
    public LinearLayout emptyLayout;
    public LinearLayout errorLayout;

    /**
     * Set in onAttach and used as the context for tasks, views and intents; onCreate reads it, so
     * attachment must come first.
     */
    public Activity hostActivity;

    /**
     * The last fetched list, replaced on each load.
     */
    public List<Suggestion> suggestions;
    /**
     * Page index from the "position" argument, 0 if absent; 1 limits fetches to suggestions
     * carrying the current user's email.
     */
    public int position;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            position = bundle2.getInt("position", 0);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activity = (AppCompatActivity) context;
        this.hostActivity = context;
    }

    /**
     * A null status means no status condition, and a number restricts the fetch to that status;
     * the task is started on AsyncTask's thread pool executor.
     */
    public void fetchSuggestions(Integer statusId) {
        new HolidayRequestTask(new SuggestionFetchTask(statusId), this.hostActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Needs hostActivity, which onAttach has set by this point.
        this.service = new SuggestionService(this.hostActivity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.suggestion_list, menu);
        // The filter submenu is removed for every user except one hard-coded email.
        if (!"admin@mail.example".equals(this.dbHelper.getUserEmail())) {
            menu.removeItem(R.id.menuFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_suggestion_list, viewGroup, false);
        this.emptyLayout = rootView.findViewById(R.id.layoutEmpty);
        this.errorLayout = rootView.findViewById(R.id.layoutError);
        Button button = rootView.findViewById(R.id.btnAddIdea);
        this.addIdeaButton = button;
        button.setOnClickListener(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        this.recyclerView = recyclerView;
        // A fixed size lets RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.hostActivity));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this.hostActivity, DividerItemDecoration.VERTICAL));
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menuAdd) {
            Intent intent = new Intent();
            intent.setClass(this.hostActivity, SuggestionAddActivity.class);
            // Same request as the add button in onClick; the list is refreshed by onResume when
            // this fragment comes back.
            startActivityForResult(intent, 20);
        } else if (menuItem.getItemId() == R.id.menuNoStatus) {
            // Status menu items map to fixed numbers 0 to 6, which fetchData compares with the
            // status column.
            fetchSuggestions(0);
        } else if (menuItem.getItemId() == R.id.menuPosted) {
            fetchSuggestions(1);
        } else if (menuItem.getItemId() == R.id.menuUnderReview) {
            fetchSuggestions(2);
        } else if (menuItem.getItemId() == R.id.menuPlanned) {
            fetchSuggestions(3);
        } else if (menuItem.getItemId() == R.id.menuStarted) {
            fetchSuggestions(4);
        } else if (menuItem.getItemId() == R.id.menuCompleted) {
            fetchSuggestions(5);
        } else if (menuItem.getItemId() == R.id.menuDeclined) {
            fetchSuggestions(6);
        }
        // Returns true for any item, matched or not.
        return true;
    }

    @Override
    public void onResume() {
        // Every return to the screen refetches with no status, so a status chosen from the menu is
        // dropped.
        super.onResume();
        // update list
        fetchSuggestions(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddIdea) {
            Intent intent = new Intent();
            intent.setClass(this.hostActivity, SuggestionAddActivity.class);
            startActivityForResult(intent, 20);
        }
    }

    /**
     * Holds one row's views. At construction it also records the vote area's default background,
     * colours and icon, so a recycled row that showed a cast vote can be put back to the unvoted
     * look.
     */
    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView statusView;
        public final TextView commentCountView;
        public final TextView dateView;
        public final TextView voteCountView;
        public final TextView voteTextView;
        public final ImageView voteIconView;
        public final LinearLayout voteLayout;
        public final Drawable defaultVoteBackground;
        public final ColorStateList defaultVoteCountColors;
        public final ColorStateList defaultVoteTextColors;
        public final Drawable defaultVoteIcon;

        public SuggestionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvTitle);
            statusView = view.findViewById(R.id.tvStatus);
            commentCountView = view.findViewById(R.id.tvCommentCount);
            dateView = view.findViewById(R.id.tvDate);
            voteCountView = view.findViewById(R.id.tvVoteCount);
            voteTextView = view.findViewById(R.id.tvVote);
            voteIconView = view.findViewById(R.id.ivVote);
            voteLayout = view.findViewById(R.id.llVote);
            defaultVoteBackground = voteLayout.getBackground();
            defaultVoteCountColors = voteCountView.getTextColors();
            defaultVoteTextColors = voteTextView.getTextColors();
            defaultVoteIcon = voteIconView.getDrawable();
        }
    }

    public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {
        public final List<Suggestion> suggestions;
        /**
         * Outer fragment reference the click listeners use to reach hostActivity, dbHelper and
         * VoteTask.
         */
        public final SuggestionListFragment fragment = SuggestionListFragment.this;

        public SuggestionAdapter(List<Suggestion> list) {
            this.suggestions = list;
        }

        @Override
        public int getItemCount() {
            return this.suggestions.size();
        }

        @Override
        public SuggestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each row gets its click listener once here; the listener looks up the position at
            // click time, so rebinding needs no new listener.
            View itemView = InputValidator.inflateView(viewGroup, R.layout.adapter_suggestion_list, viewGroup, false);
            SuggestionViewHolder viewHolder = new SuggestionViewHolder(itemView);
            itemView.setOnClickListener(new SuggestionItemClickListener(this, viewHolder));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder viewHolder, int i) {
            Suggestion suggestion = this.suggestions.get(i);
            viewHolder.titleView.setText(suggestion.getTitle());
            viewHolder.statusView.setText(app.prefs.AppUtils.getSuggestionStatusLabel(suggestion.getStatus()));
            // Appending "" turns the count into text; passing the int itself would be read as a
            // string resource id.
            viewHolder.commentCountView.setText(suggestion.getCommentCount() + "");
            viewHolder.dateView.setText(DateUtil.formatDate(suggestion.getCreateDate(), SuggestionListFragment.this.dateFormat));
            viewHolder.voteCountView.setText(suggestion.getVoteCount() + "");
            // Both branches set every vote view, because recycled holders keep the styling of the
            // item they last showed.
            if (suggestion.isHasVote()) {
                viewHolder.voteLayout.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.suggestion_vote_yes));
                viewHolder.voteCountView.setTextColor(ContextCompat.getColor(hostActivity, R.color.white_text));
                viewHolder.voteTextView.setTextColor(ContextCompat.getColor(hostActivity, R.color.white_text));
                viewHolder.voteIconView.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.ic_suggestion_vote_light));
            } else {
                viewHolder.voteLayout.setBackground(viewHolder.defaultVoteBackground);
                viewHolder.voteCountView.setTextColor(viewHolder.defaultVoteCountColors);
                viewHolder.voteTextView.setTextColor(viewHolder.defaultVoteTextColors);
                viewHolder.voteIconView.setImageDrawable(viewHolder.defaultVoteIcon);
            }
            // Replaced on each bind so the vote goes to the suggestion now shown in this row.
            viewHolder.voteLayout.setOnClickListener(new SuggestionVoteClickListener(this, suggestion));
        }
    }

    /**
     * Loads the list for an optional status. On success, fetchData returns a map with
     * serviceStatus "1" and the list under serviceData.
     */
    public class SuggestionFetchTask extends HolidayRequestHandler {
        public Integer statusFilter;

        public SuggestionFetchTask(Integer statusId) {
            super(SuggestionListFragment.this.hostActivity);
            statusFilter = statusId;
        }

        @Override
        public Map<String, Object> fetchData() {
            // Starts with an always-true term so every condition can be appended with " and ". For
            // example, position 1, status 3 and email o'x give " 1=1  and userEmail = 'o''x' and
            // status = 3".
            String filter = " 1=1 ";
            if (position == 1) {
                // Single quotes are doubled so the email stays inside the quoted literal.
                filter += " and userEmail = '" + String.valueOf(dbHelper.getUserEmail()).replace("'", "''") + "'";
            }
            if (statusFilter != null) {
                filter += " and status = " + statusFilter;
            } else if (!"admin@mail.example".equals(dbHelper.getUserEmail())) {
                filter = InputValidator.concat(filter, " and status > 0");
            }
            String orderBy;
            // A sort preference of 1 orders by latest comment, and any other value orders by vote
            // count; id desc breaks ties with the highest id first.
            if (dbHelper.getSuggestionSort() == 1) {
                orderBy = " lastCommentDate desc, id desc";
            } else {
                orderBy = " voteCount desc, id desc";
            }
            SuggestionService service = SuggestionListFragment.this.service;
            HashMap<String, Object> map = new HashMap<>();
            try {
                Gson gson = new Gson();
                HashMap<String, Object> params = new HashMap<>();
                params.put("account", service.appPreferences.getAccount());
                params.put("filter", filter);
                params.put("orderBy", orderBy);
                // Application id 1, the same value the vote listener sends.
                params.put("applicationId", 1);
                String json = gson.toJson(params);
                String response = service.httpClient.post("https://api.example/support/suggestionService/fetch.action", json);
                // a valid result carries the application id
                if (app.prefs.AppUtils.containsText(response, "applicationId")) {
                    // The TypeToken keeps the generic element type, so Gson builds Suggestion
                    // objects rather than maps.
                    List<Suggestion> list = gson.fromJson(response, new TypeToken<List<Suggestion>>() {
                    }.getType());
                    map.put("serviceStatus", "1");
                    map.put("serviceData", list);
                } else {
                    // Any other response text is passed through as the status.
                    map.put("serviceStatus", response);
                }
            } catch (IOException e) {
                // On IOException the map is returned empty, with neither key set.
                InputValidator.handleException(e, e, e, null, null);
            }
            return map;
        }

        @Override
        public void showError(Map<String, Object> map) {
            // The error view replaces the empty view, and the list itself is left as it was.
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDataLoaded(Map<String, Object> map) {
            suggestions = (List<Suggestion>) map.get("serviceData");
            errorLayout.setVisibility(View.GONE);
            // A new adapter is set in both branches, so an empty result also clears rows shown
            // earlier.
            if (suggestions.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                SuggestionAdapter suggestionAdapter = new SuggestionAdapter(suggestions);
                recyclerView.setAdapter(suggestionAdapter);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new SuggestionAdapter(suggestions));
            }
        }
    }

    /**
     * Sends one vote; onDataLoaded then refetches with no status, so vote counts and the voted
     * look come from the server again.
     */
    public class VoteTask extends HolidayRequestHandler {
        public SuggestionVote vote;

        public VoteTask(SuggestionVote vote) {
            super(SuggestionListFragment.this.hostActivity);
            this.vote = vote;
        }

        @Override
        public Map<String, Object> fetchData() {
            // The service returns the result map, which is not inspected here.
            return SuggestionListFragment.this.service.voteSuggestion(this.vote);
        }

        @Override
        public void onDataLoaded(Map<String, Object> map) {
            fetchSuggestions(null);
        }
    }

}
