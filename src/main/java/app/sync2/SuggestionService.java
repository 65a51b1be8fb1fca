/*
 * Sends a vote on a suggestion together with the stored account and returns the server's reply in
 * a result map. The constructor passes the Context to BaseService for preferences and the HTTP
 * client. A reply containing "applicationId" counts as success and is parsed into a Suggestion
 * under serviceData with serviceStatus "1"; any other reply becomes serviceStatus, and exceptions
 * are logged.
 */
package app.sync2;

import android.content.Context;

import com.dormevo.timesheet.bean.Suggestion;
import com.dormevo.timesheet.bean.SuggestionVote;
import com.google.gson.Gson;

import app.prefs.AppUtils;
import app.util.InputValidator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SuggestionService extends BaseService {

    public SuggestionService(Context context) {
        super(context);
    }


    public Map<String, Object> voteSuggestion(SuggestionVote vote) {
        Map<String, Object> resultMap = new HashMap<>();
        try {

            Gson gson = new Gson();
            Map<String, Object> dataMap = new HashMap<>();
            // The account comes from preferences at call time, not from the caller.
            dataMap.put("account", appPreferences.getAccount());
            dataMap.put("suggestionVote", vote);
            String json = gson.toJson(dataMap);
            String urlString = "https://util.example/support/suggestionService/vote.action";
            String s = httpClient.post(urlString, json);
            if (AppUtils.containsText(s, "applicationId")) {
                resultMap.put("serviceStatus", "1");
                Suggestion suggestion = gson.fromJson(s, Suggestion.class);
                resultMap.put("serviceData", suggestion);
            } else {
                resultMap.put("serviceStatus", s);
            }

        } catch (Exception e) {
            InputValidator.logError(e, e, e, null, null);
        }
        return resultMap;
    }

}
