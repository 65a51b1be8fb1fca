/*
 * Converts the given purchases, attaches them to the stored account and sends them through the
 * activity's helper, keeping the returned status and list. A status of "10" leads to one relogin
 * and one retry. loadData must run before onLoadFinished, because status starts null, and only a
 * stored "1" refreshes the purchase buttons.
 */
package app.sync;

import com.dormevo.finance.library.bean.Account;
import com.dormevo.finance.library.bean.GooglePurchase;
import com.dormevo.timesheet.FinanceApp;
import com.dormevo.timesheet.PurchaseActivity;

import app.holiday.HolidayLoadable;
import app.prefs.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * Sends the Google purchases to the account service and refreshes the purchase screen.
 */
public class PurchaseActivitySync implements HolidayLoadable {
    /**
     * Status from the last fetch, read by onLoadFinished.
     */
    public String status;
    /**
     * Stays null unless a fetch returns status "1".
     */
    public List<GooglePurchase> purchaseList;
    public final PurchaseActivity activity;
    public final List purchases;

    public PurchaseActivitySync(PurchaseActivity activity, List purchases) {
        this.activity = activity;
        this.purchases = purchases;
    }

    @Override
    public void onLoadFinished() {
        // Buttons are refreshed only after a successful fetch; any other status leaves the screen
        // as it is.
        if ("1".equals(status)) {
            PurchaseActivity.refreshButtons(activity);
        }
    }

    @Override
    public void loadData() {
        List<GooglePurchase> googlePurchaseList = AppUtils.toGooglePurchases(purchases);
        Account account = activity.preferenceHelper.getAccount();
        account.setGooglePurchaseList(googlePurchaseList);
        Map<String, Object> resultMap = activity.helper.fetchPurchases(account);
        status = (String) resultMap.get("serviceStatus");
        if ("1".equals(status)) {
            purchaseList = (List<GooglePurchase>) resultMap.get("serviceData");
            FinanceApp.updatePurchases(purchaseList);
        } else if ("10".equals(status) && AppUtils.reloginAccount(activity.preferenceHelper.getAccount())) {
            // A second call with the same account, made only when the relogin succeeds.
            resultMap = activity.helper.fetchPurchases(account);
            status = (String) resultMap.get("serviceStatus");
            if ("1".equals(status)) {
                purchaseList = (List<GooglePurchase>) resultMap.get("serviceData");
                FinanceApp.updatePurchases(purchaseList);
            }
        }
    }
}
