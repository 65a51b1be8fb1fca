/*
 * Sends the given purchases, converted by AppUtils and attached to the stored account, to the
 * account service, and passes any list it returns with status "1" to FinanceApp. A status of "10"
 * leads to one relogin and, if that works, one retry. onLoadFinished does nothing, so the outcome
 * is left in lastStatus and FinanceApp.
 */
package app.sync;

import com.dormevo.finance.library.bean.Account;
import com.dormevo.finance.library.bean.GooglePurchase;
import com.dormevo.timesheet.FinanceApp;
import com.dormevo.timesheet.MainActivity;

import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;
import app.sync2.AccountService;

import java.util.List;
import java.util.Map;

public class MainPurchaseSync implements HolidayLoadable {
    /**
     * Status of the most recent fetch; null until loadData runs.
     */
    public String lastStatus;
    public final MainActivity activity;
    public final List purchases;

    public MainPurchaseSync(MainActivity activity, List purchases) {
        this.activity = activity;
        this.purchases = purchases;
    }

    @Override
    public void loadData() {
        List<GooglePurchase> googlePurchaseList = AppUtils.toGooglePurchases(purchases);
        Account account = activity.preferenceHelper.getAccount();
        account.setGooglePurchaseList(googlePurchaseList);
        AccountService accountService = new AccountService();
        Map<String, Object> resultMap = accountService.fetchPurchases(account);
        lastStatus = (String) resultMap.get("serviceStatus");
        if ("1".equals(lastStatus)) {
            FinanceApp.updatePurchases((List) resultMap.get("serviceData"));
        } else if ("10".equals(lastStatus) && AppUtils.reloginAccount(activity.preferenceHelper.getAccount())) {
            // The retry resends the same account object, which already carries the purchase list;
            // it runs at most once.
            resultMap = accountService.fetchPurchases(account);
            lastStatus = (String) resultMap.get("serviceStatus");
            if ("1".equals(lastStatus)) {
                FinanceApp.updatePurchases((List) resultMap.get("serviceData"));
            }
        }
    }

    /**
     * Nothing to update on screen after the fetch.
     */
    @Override
    public void onLoadFinished() {
    }
}
