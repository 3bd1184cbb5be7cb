// Stand-in for Play Billing's Purchase (see BillingClient); the stand-in store signs nothing, so the
// signature is empty.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String productId;
    private final int number;
    private boolean acknowledged;

    Purchase(String productId, int number, boolean acknowledged) {
        this.productId = productId;
        this.number = number;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return "GPA.0000-" + number;
    }

    public String getPurchaseToken() {
        return "token-" + productId + "-" + number;
    }

    public String getSignature() {
        return "";
    }

    /**
     * Always PURCHASED here; the real class can also report PENDING or UNSPECIFIED_STATE.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }
}
