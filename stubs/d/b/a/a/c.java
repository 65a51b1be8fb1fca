// Stand-in for Google Play's billing service behind com.android.billingclient.api.BillingClient (the client library
// billing 4.0.0 is served, the Play store is not). It answers unpaid: no purchases are owned and a purchase flow
// ends as cancelled by the user, unless a test's own call sets a purchase (setPurchase). Price details answer every
// asked sku, with the price a test set (setSkuPrice) or "n/a". Callbacks arrive on the main thread, as from Play.
package d.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class c extends BillingClient {
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final Map<String, String> skuPrices = new HashMap<>();
    private static final List<c> connectedClients = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectionState = ConnectionState.DISCONNECTED;

    /**
     * The context is ignored here, while the library's client uses it to bind to the Play store
     * service.
     */
    public c(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    // ---- test calls ----

    /**
     * Makes the signed-in Play user own the subscription sku (as after a paid purchase) and tells every connected
     * client, like Play does when a purchase completes.
     */
    public static void setPurchase(String packageName, String sku, String orderId, boolean autoRenewing) {
        Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", "stand-in-token-" + orderId);
            json.put("autoRenewing", autoRenewing);
            json.put("acknowledged", true);
            // The signature is empty, so checking it against the app's Play public key fails,
            // unlike a purchase that Play has signed.
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        synchronized (ownedPurchases) {
            ownedPurchases.add(purchase);
        }
        for (c client : connectedClients) {
            client.post(() -> client.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), owned()));
        }
    }

    /** Back to unpaid: no purchases, no prices, no connected clients. */
    public static void reset() {
        connectedClients.clear();
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
        }
        synchronized (skuPrices) {
            skuPrices.clear();
        }
    }

    /** The price text the price details give for sku. */
    public static void setSkuPrice(String sku, String price) {
        synchronized (skuPrices) {
            skuPrices.put(sku, price);
        }
    }

    // ---- BillingClient ----

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        connectionState = ConnectionState.CONNECTED;
        if (!connectedClients.contains(this)) {
            connectedClients.add(this);
        }
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    @Override
    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
        connectedClients.remove(this);
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Any feature counts as supported once connected, while Play answers FEATURE_NOT_SUPPORTED
        // for features it lacks.
        return result(isReady() ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, "");
    }

    /** No payment can be made here: the flow ends as if the user backed out. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED,
                "No Play store here: nothing was bought"), null));
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // skuType and readiness are ignored, so owned purchases come back for either type even
        // before startConnection, while the library answers SERVICE_DISCONNECTED when it is not
        // ready.
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), owned());
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned()));
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        try {
            for (Purchase purchase : owned()) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                String price;
                synchronized (skuPrices) {
                    price = skuPrices.containsKey(sku) ? skuPrices.get(sku) : "n/a";
                }
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                // Only the price text is set, so the amount in micros and the currency code read
                // as zero or empty.
                json.put("price", price);
                json.put("title", sku);
                json.put("description", sku);
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // This answers OK for any token and changes nothing, while Play rejects tokens it does not
        // know.
        post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // Consuming always fails as not owned here, even for a purchase made owned by setPurchase,
        // which the library would consume.
        post(() -> listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, ""), params.getPurchaseToken()));
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
            PriceChangeConfirmationListener listener) {
        post(() -> listener.onPriceChangeConfirmationResult(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "")));
    }

    private static List<Purchase> owned() {
        synchronized (ownedPurchases) {
            return new ArrayList<>(ownedPurchases);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
