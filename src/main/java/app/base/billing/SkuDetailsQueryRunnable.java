package app.base.billing;

import java.util.List;

import d.b.a.a.k;

/**
 * Asks for the price details of skus of one sku type and hands them to listener.
 */
public class SkuDetailsQueryRunnable implements Runnable {
    public final BillingManager billingManager;
    public final List<String> skus;
    public final String skuType;
    public final k listener;

    public SkuDetailsQueryRunnable(BillingManager billingManager, List<String> skus, String skuType, k listener) {
        this.billingManager = billingManager;
        this.skus = skus;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public void run() {
        billingManager.querySkuDetails(skus, skuType, listener);
    }
}
