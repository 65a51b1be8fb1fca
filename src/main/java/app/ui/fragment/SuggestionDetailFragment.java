/*
 * Shows one suggestion passed in the arguments, its comments and a box for adding a comment, with
 * a status menu kept for one account only. Each server action (fetching comments, adding a
 * comment, changing status, voting) is a HolidayRequestHandler subclass passed to
 * HolidayRequestTask, an AsyncTask started on the thread-pool executor. Each fetchData posts JSON
 * holding the account and the suggestion and builds a map with "serviceStatus" and "serviceData".
 * Each onDataLoaded replaces the fragment's suggestion with the Suggestion under "serviceData" and
 * refreshes the views it affects. The draft comment comes from saved state or is built in
 * onActivityCreated, which also starts the first comment fetch.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;
import app.holiday.HolidayRequestHandler;
import app.holiday.HolidayRequestTask;
import app.prefs.AppUtils;
import app.sync2.BaseService;
import app.sync2.SuggestionService;
import app.util.ErrorHandler;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.SuggestionDetailActivity;
import com.dormevo.timesheet.bean.Suggestion;
import com.dormevo.timesheet.bean.SuggestionComment;
import com.dormevo.timesheet.bean.SuggestionVote;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestionDetailFragment extends SettingsFragment implements View.OnClickListener {

    // Service Utils
    public SuggestionService suggestionService;
    /**
     * Set in onAttach by casting the host. Any host other than SuggestionDetailActivity fails
     * there with a ClassCastException.
     */
    public SuggestionDetailActivity detailActivity;

    // Fragment Utils
    public Suggestion suggestion;
    public SuggestionComment suggestionComment;

    // Layout Utils
    public View rootView;
    public TextView titleView;
    public TextView contentView;
    public TextView statusView;
    public TextView userNameView;
    public TextView dateView;
    public EditText commentInput;
    public TextView commentCountView;
    public ImageButton sendButton;
    public RecyclerView commentsList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields hold the same host. The inherited activity field is filled here as well.
        this.activity = (AppCompatActivity) activity;
        this.detailActivity = (SuggestionDetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Built in onCreate, which runs after onAttach has set detailActivity.
        suggestionService = new SuggestionService(detailActivity);

        Bundle extras = getArguments();
        if (extras != null) {
            // onActivityCreated reads this suggestion without a null check, so the fragment needs
            // arguments carrying it.
            suggestion = extras.getParcelable("suggestion");
        }

        if (savedInstanceState != null) {
            // Restores a comment draft after the fragment is recreated.
            suggestionComment = savedInstanceState.getParcelable("suggestionComment");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.suggestion_detail, menu);

        // The status menu is only kept for this account.
        if (!"admin@support.example".equals(dbHelper.getEmail())) {
            menu.removeItem(R.id.menuFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_suggestion_detail, container, false);

        titleView = rootView.findViewById(R.id.tvTitle);
        contentView = rootView.findViewById(R.id.tvContent);
        statusView = rootView.findViewById(R.id.tvStatus);
        userNameView = rootView.findViewById(R.id.tvName);
        dateView = rootView.findViewById(R.id.tvDate);
        commentInput = rootView.findViewById(R.id.etComment);
        commentCountView = rootView.findViewById(R.id.tvCommentCount);
        sendButton = rootView.findViewById(R.id.ibSend);
        sendButton.setOnClickListener(this);

        commentsList = rootView.findViewById(R.id.recyclerView);
        commentsList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(detailActivity);
        commentsList.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu ids map to status codes 0 to 6. The same codes are sent to the server and turned
        // into text by AppUtils.getSuggestionStatusLabel.
        if (item.getItemId() == R.id.menuNoStatus) {
            changeStatus(0);
        } else if (item.getItemId() == R.id.menuPosted) {
            changeStatus(1);
        } else if (item.getItemId() == R.id.menuUnderReview) {
            changeStatus(2);
        } else if (item.getItemId() == R.id.menuPlanned) {
            changeStatus(3);
        } else if (item.getItemId() == R.id.menuStarted) {
            changeStatus(4);
        } else if (item.getItemId() == R.id.menuCompleted) {
            changeStatus(5);
        } else if (item.getItemId() == R.id.menuDeclined) {
            changeStatus(6);
        }

        // true is returned for every item, including unmatched ones, so no other handler sees the
        // selection.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new draft is built only when none was restored. Its create date is set here once, not
        // when the comment is sent.
        if (suggestionComment == null) {
            suggestionComment = new SuggestionComment();
            suggestionComment.setApplicationId(1l);
            suggestionComment.setSuggestionId(suggestion.getId());
            suggestionComment.setCreateDate(DateUtil.getCurrentDateTime());
            suggestionComment.setUserEmail(dbHelper.getEmail());
            suggestionComment.setUserName(dbHelper.getUserName());
        }

        titleView.setText(suggestion.getTitle());
        contentView.setText(suggestion.getContent());
        statusView.setText(AppUtils.getSuggestionStatusLabel(suggestion.getStatus()));
        userNameView.setText(suggestion.getUserName());
        dateView.setText(DateUtil.formatDate(suggestion.getCreateDate(), dateFormat));
        // The comment count is followed by the localized word, for example "3 " plus the string
        // resource.
        commentCountView.setText(suggestion.getCommentCount() + " " + getString(R.string.suggestionComment));

        // A suggestion with empty or null content hides the content view instead of showing a
        // blank line.
        if (TextUtils.isEmpty(suggestion.getContent())) {
            contentView.setVisibility(View.GONE);
        }

        // Starts the first comment load. The null argument passes no params to the task.
        new HolidayRequestTask(new FetchCommentsTask(), detailActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void changeStatus(int status) {
        // Each menu choice starts its own task, so two quick choices run two separate posts.
        new HolidayRequestTask(new ChangeStatusTask(status), detailActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onClick(View view) {
        // Only the send button is registered with this listener.
        if (view == sendButton) {
            new HolidayRequestTask(new AddCommentTask(), detailActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Fetch Comment.
     */
    public class FetchCommentsTask extends HolidayRequestHandler {

        public FetchCommentsTask() {
            super(detailActivity);
        }

        @Override
        public Map<String, Object> fetchData() {
            BaseService service = suggestionService;
            // The request body is a JSON object with "account" and "suggestion". The suggestion is
            // serialized as it stands at call time.
            Suggestion current = suggestion;
            Map<String, Object> map = new HashMap<>();
            try {
                Gson gson = new Gson();
                Map<String, Object> params = new HashMap<>();
                params.put("account", service.appPreferences.getAccount());
                params.put("suggestion", current);
                String json = gson.toJson(params);
                String response = service.httpClient.post(
                        "https://util.service.example/support/suggestionService/fetchComment.action", json);
                // A response is taken as success only if it contains the key "applicationId". It
                // is then parsed as a Suggestion; otherwise the raw text is stored as the status.
                // On an IOException the map is returned empty.
                if (AppUtils.containsKey(response, "applicationId")) {
                    map.put("serviceStatus", "1");
                    map.put("serviceData", gson.fromJson(response, Suggestion.class));
                } else {
                    map.put("serviceStatus", response);
                }
            } catch (IOException e) {
                ErrorHandler.handle(e, e, e, null, null);
            }
            return map;
        }

        @Override
        public void onDataLoaded(Map<String, Object> map) {
            // The server copy replaces the local suggestion, and its comment list feeds a new
            // adapter.
            suggestion = (Suggestion) map.get("serviceData");
            CommentAdapter adapter = new CommentAdapter(suggestion.getCommentList());
            commentsList.setAdapter(adapter);
        }
    }

    /**
     * Add Comment.
     */
    public class AddCommentTask extends HolidayRequestHandler {

        public AddCommentTask() {
            super(detailActivity);
        }

        @Override
        public Map<String, Object> fetchData() {
            // The comment text is read from the input when the task runs. The same draft object is
            // reused for every send.
            suggestionComment.setContent(commentInput.getText().toString());
            BaseService service = suggestionService;
            Suggestion current = suggestion;
            SuggestionComment comment = suggestionComment;
            Map<String, Object> map = new HashMap<>();
            try {
                Gson gson = new Gson();
                Map<String, Object> params = new HashMap<>();
                params.put("account", service.appPreferences.getAccount());
                params.put("suggestion", current);
                // Unlike the other two posts, this body also carries the draft under
                // "suggestionComment".
                params.put("suggestionComment", comment);
                String json = gson.toJson(params);
                String response = service.httpClient.post(
                        "https://util.service.example/support/suggestionService/addComment.action", json);
                if (AppUtils.containsKey(response, "applicationId")) {
                    map.put("serviceStatus", "1");
                    map.put("serviceData", gson.fromJson(response, Suggestion.class));
                } else {
                    map.put("serviceStatus", response);
                }
            } catch (IOException e) {
                ErrorHandler.handle(e, e, e, null, null);
            }
            return map;
        }

        @Override
        public void onDataLoaded(Map<String, Object> map) {
            suggestion = (Suggestion) map.get("serviceData");

            CommentAdapter adapter = new CommentAdapter(suggestion.getCommentList());
            commentsList.setAdapter(adapter);
            // The input is cleared and the count is redrawn from the server copy, which now
            // includes the new comment.
            commentInput.setText("");
            commentCountView.setText(suggestion.getCommentCount() + " " + getString(R.string.suggestionComment));
        }
    }

    /**
     * Change status.
     */
    public class ChangeStatusTask extends HolidayRequestHandler {

        /**
         * One of the codes 0 to 6 chosen in onOptionsItemSelected.
         */
        public int status;

        public ChangeStatusTask(int status) {
            super(detailActivity);
            this.status = status;
        }

        @Override
        public Map<String, Object> fetchData() {
            // The new code is written onto the local suggestion first, so the posted suggestion
            // already carries it.
            suggestion.setStatus(status);
            BaseService service = suggestionService;
            Suggestion current = suggestion;
            Map<String, Object> map = new HashMap<>();
            try {
                Gson gson = new Gson();
                Map<String, Object> params = new HashMap<>();
                params.put("account", service.appPreferences.getAccount());
                params.put("suggestion", current);
                String json = gson.toJson(params);
                String response = service.httpClient.post(
                        "https://util.service.example/support/suggestionService/changeStatus.action", json);
                if (AppUtils.containsKey(response, "applicationId")) {
                    map.put("serviceStatus", "1");
                    map.put("serviceData", gson.fromJson(response, Suggestion.class));
                } else {
                    map.put("serviceStatus", response);
                }
            } catch (IOException e) {
                ErrorHandler.handle(e, e, e, null, null);
            }
            return map;
        }

        @Override
        public void onDataLoaded(Map<String, Object> map) {
            suggestion = (Suggestion) map.get("serviceData");

            // The label is redrawn from the status in the server's reply.
            statusView.setText(AppUtils.getSuggestionStatusLabel(suggestion.getStatus()));
        }
    }

    /**
     * Send a vote for the suggestion.
     */
    public class SuggestionVoteTask extends HolidayRequestHandler {

        public SuggestionVote vote;

        public SuggestionVoteTask(SuggestionVote vote) {
            super(detailActivity);
            this.vote = vote;
        }

        @Override
        public Map<String, Object> fetchData() {
            // Delegates the post to SuggestionService. The returned map is read through
            // "serviceData" like the others.
            return suggestionService.voteSuggestion(vote);
        }

        @Override
        public void onDataLoaded(Map<String, Object> map) {
            suggestion = (Suggestion) map.get("serviceData");

            // The activity redraws the vote display from the returned suggestion.
            detailActivity.showVoteState(suggestion);
        }
    }

    /**
     * Adapter for RecyclerView widget.
     */
    public class CommentAdapter extends RecyclerView.Adapter {

        public final List<SuggestionComment> comments;
        /**
         * Loaded from R.array.colors. The bind step only ever indexes it with sum % 11, so entries
         * 0 to 10 are used.
         */
        public int[] avatarColors;

        public CommentAdapter(List<SuggestionComment> comments) {
            this.comments = comments;
            avatarColors = getResources().getIntArray(R.array.colors);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            SuggestionComment comment = comments.get(position);

            // A name with a space yields the first letter of each space-separated part, with empty
            // parts from double spaces skipped, so "Ann Lee" gives "AL". Otherwise the first two
            // characters are used ("Bob" gives "Bo"), or the whole name when it is two characters
            // or fewer.
            String userName = comment.getUserName();
            String initials;
            if (userName.contains(" ")) {
                String[] names = userName.split(" ");
                initials = "";
                for (String str : names) {
                    if (str.length() > 0) {
                        initials += str.charAt(0);
                    }
                }
            } else {
                if (userName.length() > 2) {
                    initials = userName.substring(0, 2);
                } else {
                    initials = userName;
                }
            }

            // Character codes are summed so the same initials always pick the same color. "AL"
            // gives 65 + 76 = 141, and 141 % 11 = 9 selects avatarColors[9].
            int sum = 0;
            for (int i = 0; i < initials.length(); i++) {
                sum = sum + initials.charAt(i);
            }

            viewHolder.avatarIcon.setInitials(true);
            // The icon receives the whole upper-cased name in initials mode with a count of 2. The
            // initials computed above only choose the shape color.
            viewHolder.avatarIcon.setInitialsNumber(2);
            viewHolder.avatarIcon.setLetterSize(12);
            viewHolder.avatarIcon.setLetter(userName.toUpperCase());
            viewHolder.avatarIcon.setShapeColor(avatarColors[sum % 11]);
            viewHolder.commentView.setText(comment.getContent());
            viewHolder.nameView.setText(userName);
            viewHolder.dateView.setText(DateUtil.formatDate(comment.getCreateDate(), dateFormat));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Comment rows get no click listener.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_suggestion_detail_list, parent, false);
            CommentViewHolder viewHolder = new CommentViewHolder(view);
            return viewHolder;
        }
    }

    /**
     * Comment View Holder.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public final TextView commentView;
        public final TextView nameView;
        public final TextView dateView;
        public final MaterialLetterIcon avatarIcon;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentView = itemView.findViewById(R.id.tvComment);
            nameView = itemView.findViewById(R.id.tvName);
            dateView = itemView.findViewById(R.id.tvDate);
            avatarIcon = itemView.findViewById(R.id.letterIcon);
        }
    }

}
