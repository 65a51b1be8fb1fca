/*
 * A mutable bean with a getter and setter for each of its five purchase fields and no checks, so
 * any value, including null strings and a zero time, is kept exactly as set.
 */
package com.dormevo.finance.library.bean;

/**
 * A Google Play purchase as the server keeps it for an account.
 */
public class GooglePurchase {

    private String orderId;
    private String productId;
    private String purchaseToken;
    /**
     * Kept as a raw long; the shown code gives it no unit or time zone and never converts it.
     */
    private long purchaseTime;
    private boolean autoRenewing;

    public GooglePurchase() {
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    @Override
    public String toString() {
        // purchaseToken and purchaseTime are left out of this text, so logging a purchase prints
        // only the order, the product and the renewal flag.
        return "GooglePurchase{" +
                "orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", autoRenewing=" + autoRenewing +
                '}';
    }
}
