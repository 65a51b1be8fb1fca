/*
 * Shows the four subscription plans with their store prices and starts a purchase or an upgrade
 * when one is tapped. onCreate builds a BillingManager with a BillingListener. When setup
 * finishes, that listener queries details for subscriptionSkus, and SkuDetailsListener stores each
 * price and calls refreshButtons. onClick works out the target SKU from the tapped button and the
 * current SKU from FinanceApp.activePurchases, then runs a PurchaseFlowRunnable. Each billing
 * action runs at once if the service is connected; otherwise it is handed to
 * startServiceConnection. onResume re-queries purchases, and updated purchases are passed to
 * PurchaseActivitySync on a background task.
 */
package com.dormevo.timesheet;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import app.base.billing.BillingManager;
import app.base.billing.PurchaseFlowRunnable;
import app.base.billing.PurchasesQueryRunnable;
import app.base.billing.SkuDetailsQueryRunnable;
import app.holiday.HolidayLoadTask;
import app.sync.PurchaseActivitySync;
import app.sync2.AccountService;
import app.prefs.AppUtils;
import app.prefs.Navigator;

import d.b.a.a.g_2;
import d.b.a.a.k;

import java.util.Arrays;
import java.util.List;

/**
 * Screen to buy or upgrade a subscription through in-app billing.
 */
public class PurchaseActivity extends DrawerBaseActivity implements View.OnClickListener {

    /**
     * The four subscription SKUs whose details are requested in onSetupFinished;
     * SkuDetailsListener matches results by SKU string, so the order here does not matter.
     */
    public static String[] subscriptionSkus =
            new String[]{"com.dormevo.timesheet.standard.monthly", "com.dormevo.timesheet.standard.yearly",
            "com.dormevo.timesheet.advance.monthly", "com.dormevo.timesheet.advance.yearly"};

    /**
     * Each button shows either a price or the subscribed label, as set by refreshButtons.
     */
    public Button standardMonthButton;
    public Button standardYearButton;
    public Button advanceMonthButton;
    public Button advanceYearButton;

    /**
     * Localized prices filled in by SkuDetailsListener; each stays null until its SKU appears in a
     * details result.
     */
    public String standardMonthPrice;
    public String standardYearPrice;
    public String advanceMonthPrice;
    public String advanceYearPrice;

    public AccountService helper;
    public BillingManager billingClient;
    /**
     * Used by the support menu item to send the feedback email.
     */
    public Navigator mailHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the drawer with the purchase layout; it must come before the findViewById calls
        // below, which look up buttons in that layout.
        initDrawerLayout(savedInstanceState, R.layout.activity_purchase);

        setTitle(R.string.menuPurchase);

        helper = new AccountService();

        mailHelper = new Navigator(this);

        standardMonthButton = findViewById(R.id.btnStandardMonth);
        standardYearButton = findViewById(R.id.btnStandardYear);
        advanceMonthButton = findViewById(R.id.btnAdvanceMonth);
        advanceYearButton = findViewById(R.id.btnAdvanceYear);
        standardMonthButton.setOnClickListener(this);
        standardYearButton.setOnClickListener(this);
        advanceMonthButton.setOnClickListener(this);
        advanceYearButton.setOnClickListener(this);

        // The listener passed here drives the rest of the screen: its onSetupFinished starts the
        // price query and its onPurchasesUpdated syncs new purchases.
        billingClient = new BillingManager(this, new BillingListener(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.purchase, menu);
        MenuItem menuItem = menu.findItem(R.id.menuSupport);
        // The title is wrapped in a SpannableString with a white ForegroundColorSpan covering its
        // full length, so the support item is drawn in white.
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing connection when the screen goes away.
        if (billingClient != null) {
            billingClient.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the four plan buttons are handled here; any other view falls through to
        // super.onClick.
        if (view == standardMonthButton || view == standardYearButton
                || view == advanceMonthButton
                || view == advanceYearButton) {

            String skuFrom = "com.dormevo.timesheet.standard.monthly";
            // skuTo defaults to standard monthly, so tapping standardMonthButton leaves it
            // unchanged, while the other three buttons overwrite it. Example: advanceYearButton
            // gives com.dormevo.timesheet.advance.yearly.
            String skuTo = "com.dormevo.timesheet.standard.monthly";

            if (view == advanceYearButton) {
                skuTo = "com.dormevo.timesheet.advance.yearly";
            } else if (view == advanceMonthButton) {
                skuTo = "com.dormevo.timesheet.advance.monthly";
            } else if (view == standardYearButton) {
                skuTo = "com.dormevo.timesheet.standard.yearly";
            }

            BillingManager pm = billingClient;
            // skuFrom is the plan being replaced. The standard tier is checked before the advance
            // tier, and within a tier yearly wins over monthly. It is null when no matching active
            // purchase is recorded. Example: a user holding standard.monthly who taps
            // advanceYearButton gets skuFrom standard.monthly and skuTo advance.yearly.
            if (FinanceApp.hasStandardSubscription()) {
                if (FinanceApp.activePurchases.get("com.dormevo.timesheet.standard.yearly") != null) {
                    skuFrom = "com.dormevo.timesheet.standard.yearly";
                } else if (FinanceApp.activePurchases.get("com.dormevo.timesheet.standard.monthly") != null) {
                    skuFrom = "com.dormevo.timesheet.standard.monthly";
                } else {
                    skuFrom = null;
                }
            } else if (FinanceApp.hasAdvanceSubscription()) {
                if (FinanceApp.activePurchases.get("com.dormevo.timesheet.advance.yearly") != null) {
                    skuFrom = "com.dormevo.timesheet.advance.yearly";
                } else if (FinanceApp.activePurchases.get("com.dormevo.timesheet.advance.monthly") != null) {
                    skuFrom = "com.dormevo.timesheet.advance.monthly";
                } else {
                    skuFrom = null;
                }
            } else {
                skuFrom = null;
            }
            //start the purchase of the chosen subscription
            PurchaseFlowRunnable action = new PurchaseFlowRunnable(pm, skuFrom, skuTo);
            // Runs the flow directly on a live connection; otherwise it passes the action to
            // startServiceConnection.
            if (pm.isServiceConnected) {
                action.run();
            } else {
                pm.startServiceConnection(action);
            }

            //log event
            AppUtils.logSelectContent(firebaseAnalytics, "purchase",
                    skuTo, resources.getResourceName(view.getId()));
            // Returning here keeps plan taps from also reaching super.onClick.
            return;
        }
        super.onClick(view);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.menuSupport) {
            // The email text is the app name and the purchase screen title joined by " - ".
            String message = getString(R.string.app_name) +
                    " - " + getString(R.string.menuPurchase);
            mailHelper.sendFeedbackEmail(message);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        //refresh the purchases when the activity resumes
        if (billingClient != null) {
            BillingManager pm = billingClient;
            // Purchases are re-queried only when the manager's billingResponseCode is 0; otherwise
            // nothing is refreshed on resume.
            if (pm.billingResponseCode == 0) {
                PurchasesQueryRunnable action = new PurchasesQueryRunnable(pm);
                if (pm.isServiceConnected) {
                    action.run();
                } else {
                    pm.startServiceConnection(action);
                }
            }
        }
    }

    /**
     * billing listener to query the sku details once set up, and to handle new purchases.
     */
    public class BillingListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onConsumeFinished(String purchaseData, g_2 result) {
            int responseCode = result.a;
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchasesList) {
            // The purchase list is handed to PurchaseActivitySync inside a HolidayLoadTask.
            // THREAD_POOL_EXECUTOR lets it run in parallel with other AsyncTasks instead of
            // queuing behind them.
            HolidayLoadTask task = new HolidayLoadTask(new PurchaseActivitySync(
                    PurchaseActivity.this, purchasesList),
                    PurchaseActivity.this, false);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }

        @Override
        public void onSetupFinished() {
            BillingManager pm = billingClient;
            SkuDetailsListener skuDetailsListener = new SkuDetailsListener();
            // Requests details for all four SKUs as the "subs" type, with SkuDetailsListener
            // receiving the results.
            SkuDetailsQueryRunnable action = new SkuDetailsQueryRunnable(pm,
                    Arrays.asList(subscriptionSkus), "subs", skuDetailsListener);
            if (pm.isServiceConnected) {
                action.run();
            } else {
                pm.startServiceConnection(action);
            }
        }
    }

    /**
     * sku details listener to refresh btn view.
     */
    public class SkuDetailsListener implements k {

        @Override
        public void a(g_2 result, List<SkuDetails> skuDetailsList) {
            // Each returned SKU's price goes into its matching field, and unknown SKUs are
            // ignored. The buttons are refreshed once, after the whole list has been read.
            for (SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getSku();
                switch (sku) {
                    case "com.dormevo.timesheet.standard.monthly": {
                        standardMonthPrice = skuDetails.getPrice();
                        break;
                    }
                    case "com.dormevo.timesheet.standard.yearly": {
                        standardYearPrice = skuDetails.getPrice();
                        break;
                    }
                    case "com.dormevo.timesheet.advance.monthly": {
                        advanceMonthPrice = skuDetails.getPrice();
                        break;
                    }
                    case "com.dormevo.timesheet.advance.yearly": {
                        advanceYearPrice = skuDetails.getPrice();
                        break;
                    }
                    default:
                        break;
                }
            }
            refreshButtons(PurchaseActivity.this);
        }
    }

    /**
     * Refresh buttons in purchase/upgrade screen based on current user's
     * subscription.
     *
     * @param activity the purchase screen
     */
    public static void refreshButtons(PurchaseActivity activity) {
        // Each of the four SKUs is handled on its own. If it is not owned, its button is clickable
        // and shows the formatted price; if it is owned, the button is disabled and shows the
        // subscribed label. Yearly labels pass through Html.fromHtml, while monthly labels are set
        // as plain text.
        if (!FinanceApp.hasPurchase("com.dormevo.timesheet.standard.monthly")) {
            activity.standardMonthButton.setClickable(true);
            activity.standardMonthButton.setText(String.format(activity
                            .getString(R.string.bill_price_month),
                    activity.standardMonthPrice));
        } else {
            activity.standardMonthButton.setClickable(false);
            activity.standardMonthButton
                    .setText(R.string.purchaseSubscribed);
        }

        if (!FinanceApp.hasPurchase("com.dormevo.timesheet.standard.yearly")) {
            activity.standardYearButton.setClickable(true);
            activity.standardYearButton.setText(Html.fromHtml(String
                    .format(activity
                            .getString(R.string.bill_price_year), activity
                            .standardYearPrice)));
        } else {
            activity.standardYearButton.setClickable(false);
            activity.standardYearButton
                    .setText(R.string.purchaseSubscribed);
        }

        if (!FinanceApp.hasPurchase("com.dormevo.timesheet.advance.monthly")) {
            activity.advanceMonthButton.setClickable(true);
            activity.advanceMonthButton.setText(String
                    .format(activity
                            .getString(R.string.bill_price_month), activity
                            .advanceMonthPrice));
        } else {
            activity.advanceMonthButton.setClickable(false);
            activity.advanceMonthButton
                    .setText(R.string.purchaseSubscribed);
        }

        if (!FinanceApp.hasPurchase("com.dormevo.timesheet.advance.yearly")) {
            activity.advanceYearButton.setClickable(true);
            activity.advanceYearButton.setText(Html.fromHtml(String.format(
                    activity.getString(R.string.bill_price_year),
                    activity.advanceYearPrice)));

        } else {
            activity.advanceYearButton.setClickable(false);
            activity.advanceYearButton
                    .setText(R.string.purchaseSubscribed);
        }
    }
}
