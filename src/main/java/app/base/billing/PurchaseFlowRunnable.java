package app.base.billing;

/**
 * Starts the purchase of skuTo, replacing skuFrom when the user already owns it.
 */
public class PurchaseFlowRunnable implements Runnable {
    public final BillingManager billingManager;
    public final String skuFrom;
    public final String skuTo;

    public PurchaseFlowRunnable(BillingManager billingManager, String skuFrom, String skuTo) {
        this.billingManager = billingManager;
        this.skuFrom = skuFrom;
        this.skuTo = skuTo;
    }

    @Override
    public void run() {
        billingManager.initiatePurchaseFlow(skuFrom, skuTo);
    }
}
