/*
 * Posts an account as JSON to remote login and purchase endpoints and wraps each reply in a result
 * map. Both methods nest the account under the key "account", send it through httpClient, and
 * judge success by whether the reply text contains a marker field name. On success serviceStatus
 * is "1" and serviceData holds the parsed reply; otherwise serviceStatus holds the raw reply text.
 * Any exception is logged and the map comes back empty, since parsing runs before either put.
 */
package app.sync2;

import com.dormevo.finance.library.bean.Account;
import com.dormevo.finance.library.bean.GooglePurchase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.holiday2.ApiHolder;
import app.prefs.AppUtils;
import app.util.InputValidator;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountService extends ApiHolder {

    public Map<String, Object> loginAccount(Account account) {
        Map<String, Object> resultMap = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("account", account);
            String json = gson.toJson(dataMap);
            String urlString = "https://util.example/timesheet/accountService/login.action";
            String s = httpClient.post(urlString, json);
            // Success is a substring match on "userName" anywhere in the reply, so an error text
            // without that word ends up as serviceStatus.
            if (AppUtils.containsText(s, "userName")) {
                resultMap.put("serviceData", gson.fromJson(s, Account.class));
                resultMap.put("serviceStatus", "1");
            } else {
                resultMap.put("serviceStatus", s);
            }
        } catch (Exception e) {
            InputValidator.logError(e, e, e, null, null);
        }
        return resultMap;
    }

    public Map<String, Object> fetchPurchases(Account account) {
        Map<String, Object> resultMap = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("account", account);
            String json = gson.toJson(dataMap);
            String urlString = "https://util.example/timesheet/accountService/purchase.action";
            String s = httpClient.post(urlString, json);
            if (AppUtils.containsText(s, "packageName")) {
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // GooglePurchase objects rather than maps.
                List<GooglePurchase> purchases = gson.fromJson(s,
                        new TypeToken<List<GooglePurchase>>() {
                        }.getType());
                resultMap.put("serviceData", purchases);
                resultMap.put("serviceStatus", "1");
            } else {
                resultMap.put("serviceStatus", s);
            }
        } catch (Exception e) {
            InputValidator.logError(e, e, e, null, null);
        }
        return resultMap;
    }

}
