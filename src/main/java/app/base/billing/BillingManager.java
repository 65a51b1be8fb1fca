package app.base.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.b.a.a.g_2;
import d.b.a.a.k;

/**
 * Wraps the Play billing client for the purchase screen and the main screen. Work that needs the
 * billing service is handed to startServiceConnection as a Runnable; it runs at once when the
 * service is connected, otherwise after the connection is set up.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    /**
     * Response code before the first setup answer; PurchaseActivity only re-queries purchases when
     * the last code is 0 (OK).
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    public final Activity activity;
    public final BillingUpdatesListener updatesListener;
    public final BillingListener billingListener;
    public final String base64PublicKey;
    public BillingClient billingClient;
    public boolean isServiceConnected;
    public int billingResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    public final List<Purchase> purchases = new ArrayList<>();
    public final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Listener of the purchase screen.
     */
    public interface BillingUpdatesListener {
        void onSetupFinished();

        void onConsumeFinished(String purchaseToken, g_2 result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    /**
     * Listener of the main screen.
     */
    public interface BillingListener {
        void onSetupFinished(String debugMessage, BillingResult billingResult);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onBillingDisconnected();
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener, String base64PublicKey) {
        this(activity, updatesListener, null, base64PublicKey);
    }

    public BillingManager(Activity activity, BillingListener billingListener, String base64PublicKey) {
        this(activity, null, billingListener, base64PublicKey);
    }

    private BillingManager(Activity activity, BillingUpdatesListener updatesListener,
                           BillingListener billingListener, String base64PublicKey) {
        this.activity = activity;
        this.updatesListener = updatesListener;
        this.billingListener = billingListener;
        this.base64PublicKey = base64PublicKey;
        // Google Play's billing service is not part of this build: the client is the stand-in
        // d.b.a.a.c, which answers unpaid.
        billingClient = new d.b.a.a.c(activity, this);
        // Once connected, tell the listener and load the purchases the user already owns.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                if (BillingManager.this.updatesListener != null) {
                    BillingManager.this.updatesListener.onSetupFinished();
                }
                queryPurchases();
            }
        });
    }

    /**
     * Connects to the billing service and then runs executeOnSuccess; with a live connection it
     * runs at once.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        if (billingClient == null) {
            return;
        }
        if (isServiceConnected && executeOnSuccess != null) {
            executeOnSuccess.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingResponseCode = billingResult.getResponseCode();
                if (billingListener != null) {
                    billingListener.onSetupFinished(billingResult.getDebugMessage(), billingResult);
                }
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    Log.w(TAG, "Billing setup failed: " + billingResponseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
                if (billingListener != null) {
                    billingListener.onBillingDisconnected();
                }
            }
        });
    }

    /**
     * Loads the subscriptions the user owns and reports them as an update.
     */
    public void queryPurchases() {
        if (billingClient == null) {
            return;
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                (billingResult, purchasesList) -> {
                    if (billingClient == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.w(TAG, "Purchase query failed: " + billingResult.getResponseCode());
                        return;
                    }
                    purchases.clear();
                    onPurchasesUpdated(billingResult, purchasesList);
                });
    }

    /**
     * Asks for the price details of skus; the answer goes to listener and is kept for the
     * purchase flow.
     */
    public void querySkuDetails(List<String> skus, String skuType, final k listener) {
        if (billingClient == null) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            List<SkuDetails> details = skuDetailsList != null ? skuDetailsList : new ArrayList<SkuDetails>();
            for (SkuDetails skuDetails : details) {
                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
            }
            listener.a(new g_2(billingResult), details);
        });
    }

    /**
     * Starts buying skuTo; skuFrom is the owned subscription it replaces, or null.
     */
    public void initiatePurchaseFlow(final String skuFrom, final String skuTo) {
        if (billingClient == null) {
            return;
        }
        SkuDetails skuDetails = skuDetailsMap.get(skuTo);
        if (skuDetails == null) {
            // The price details are needed to start the flow: ask for them first.
            querySkuDetails(Arrays.asList(skuTo), BillingClient.SkuType.SUBS, new k() {
                @Override
                public void a(g_2 result, List<SkuDetails> skuDetailsList) {
                    if (skuDetailsMap.containsKey(skuTo)) {
                        initiatePurchaseFlow(skuFrom, skuTo);
                    }
                }
            });
            return;
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
        String oldToken = purchaseTokenOf(skuFrom);
        if (oldToken != null) {
            builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(oldToken).build());
        }
        billingClient.launchBillingFlow(activity, builder.build());
    }

    private String purchaseTokenOf(String sku) {
        if (sku == null) {
            return null;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(sku)) {
                return purchase.getPurchaseToken();
            }
        }
        return null;
    }

    /**
     * Called by the billing client with the result of a purchase flow or a purchase query.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesList) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchasesList != null) {
                for (Purchase purchase : purchasesList) {
                    if (!purchases.contains(purchase)) {
                        purchases.add(purchase);
                    }
                }
            }
            if (updatesListener != null) {
                updatesListener.onPurchasesUpdated(new ArrayList<>(purchases));
            }
            if (billingListener != null) {
                billingListener.onPurchasesUpdated(new ArrayList<>(purchases));
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "Purchase flow cancelled by the user");
        } else {
            Log.w(TAG, "Purchase update failed: " + responseCode);
        }
    }

    /**
     * Ends the billing connection; the manager does nothing afterwards.
     */
    public void destroy() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
        isServiceConnected = false;
    }
}
