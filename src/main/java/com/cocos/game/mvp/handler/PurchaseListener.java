package com.cocos.game.mvp.handler;

/**
 * Callbacks from PurchaseModel for purchases, restores and owned products found at the store.
 */
public interface PurchaseListener {

    public void onPurchaseSucceed(String productId, String orderId, String purchaseToken, String signature);
    public void onRestorePurchaseFailed();
    public void onRestorePurchaseSucceed(String productId);
    public void onPurchaseOwned();
    public void onConsumeSucceed(String productId);
    public void onConsumeFailed(String productId);
    public void onPurchaseFailed();
    public void onPurchaseCanceled();
    /**
     * Called once for each product the store reports as owned when billing connects, even if
     * isPurchased is still false.
     */
    public void onQuery(String productId);
}
