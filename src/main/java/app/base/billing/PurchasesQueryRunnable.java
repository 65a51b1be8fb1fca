/*
 * Wraps BillingManager.queryPurchases in a Runnable, so a reload of owned subscriptions can be
 * passed wherever a Runnable is expected.
 */
package app.base.billing;

/**
 * Reloads the purchases the user owns.
 */
public class PurchasesQueryRunnable implements Runnable {
    public final BillingManager billingManager;

    public PurchasesQueryRunnable(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void run() {
        billingManager.queryPurchases();
    }
}
