/*
 * Click handler that starts the purchase flow from the given activity through Navigator. It then
 * logs a select-content event with fixed snackbar-purchase labels to the app's analytics instance.
 */
package app.prefs;

import android.app.Activity;
import android.view.View;

import com.dormevo.timesheet.FinanceApp;

final public class PurchaseClickListener implements View.OnClickListener {

    public final Activity activity;

    public PurchaseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Navigator.startPurchase(activity);

        AppUtils.logSelectContent(FinanceApp.instance.getAnalytics(),
                "clickSnackBarPurchase",
                "snackBarPurchase",
                "snackBarPurchase");
    }

}
