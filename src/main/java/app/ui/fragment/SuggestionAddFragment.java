/*
 * Form for writing a suggestion and sending it to a web service. onCreate builds a new suggestion
 * filled with the logged-in user's email and name, the current time and status 1.
 * onActivityCreated may replace it with one restored from saved state. Saving checks that the
 * title is not empty, copies the title and content into the suggestion and, if valid, runs
 * SuggestionSubmitTask on a background executor. That task posts the suggestion as JSON and then
 * finishes the host activity with RESULT_OK.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Suggestion;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.holiday.HolidayRequestHandler;
import app.holiday.HolidayRequestTask;
import app.sync2.BaseService;
import app.sync2.SuggestionService;
import app.util.DateUtil;
import app.util.InputValidator;

public class SuggestionAddFragment extends SettingsFragment {
    public SuggestionService suggestionService;
    public Suggestion suggestion;
    public View rootView;
    public Activity parentActivity;
    public TextInputLayout titleLayout;
    public TextInputEditText titleEdit;
    public TextInputEditText contentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so dbHelper is ready for the login email and name.
        if (suggestion == null) {
            suggestion = new Suggestion();
            suggestion.setApplicationId(1L);
            suggestion.setCreateDate(DateUtil.getCurrentDateTime());
            suggestion.setLastCommentDate(DateUtil.getCurrentDateTime());
            suggestion.setUserEmail(dbHelper.getLoginEmail());
            suggestion.setUserName(dbHelper.getLoginName());
            suggestion.setStatus(1);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
        this.parentActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        suggestionService = new SuggestionService(parentActivity);

        if (savedInstanceState != null) {
            // When a saved state exists, the suggestion parcelled under "suggestion" replaces the
            // fresh one from onCreate.
            suggestion = savedInstanceState.getParcelable("suggestion");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_suggestion_add, container, false);
        titleLayout = rootView.findViewById(R.id.layoutTitle);
        titleEdit = rootView.findViewById(R.id.etTitle);
        contentEdit = rootView.findViewById(R.id.etContent);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSave) {
            // valid data
            boolean valid = true;
            String title = titleEdit.getText().toString();
            // Only the title is required; an empty content is accepted.
            if (title.equals("")) {
                String errorMsg = resources.getString(R.string.errorEmpty);
                titleLayout.setError(errorMsg);
                titleEdit.requestFocus();
                valid = false;
            }

            // The text is copied into the suggestion even when validation fails, but nothing is
            // sent in that case.
            suggestion.setTitle(titleEdit.getText().toString());
            suggestion.setContent(contentEdit.getText().toString());

            if (valid) {
                SuggestionSubmitTask submitTask = new SuggestionSubmitTask();
                HolidayRequestTask applySubmitTask = new HolidayRequestTask(submitTask, parentActivity);
                // THREAD_POOL_EXECUTOR runs the task in AsyncTask's parallel pool rather than the
                // default serial executor.
                applySubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }

            // The save item is consumed even when validation fails, so the error stays on screen.
            return true;
        } else {
            return false;
        }
    }

    public class SuggestionSubmitTask extends HolidayRequestHandler {

        public SuggestionSubmitTask() {
            super(parentActivity);

        }

        @Override
        public Map<String, Object> fetchData() {
            BaseService service = suggestionService;
            Suggestion currentSuggestion = suggestion;
            HashMap<String, Object> result = new HashMap<>();
            try {
                Gson gson = new Gson();
                HashMap<String, Object> params = new HashMap<>();
                params.put("account", service.appPreferences.getAccount());
                params.put("suggestion", currentSuggestion);
                String json = gson.toJson(params);
                result.put("serviceStatus", service.httpClient.post(
                        "https://api.example/support/suggestionService/add.action", json));
            } catch (IOException e) {
                InputValidator.handleException(e, e, e, null, null);
            }
            return result;
        }

        @Override
        public void onDataLoaded(Map<String, Object> result) {
            // The result map is not read; the host activity is closed with RESULT_OK and an empty
            // intent.
            Intent intent = new Intent();
            parentActivity.setResult(Activity.RESULT_OK, intent);
            parentActivity.finish();
        }
    }
}
