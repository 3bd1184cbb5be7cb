// Stand-in for the Google Play Billing Library: the real library works only through the Play
// Store's billing service, which no machine here has. It answers unpaid: it knows no product and no
// purchase, and a billing flow ends without a purchase, unless a test's own call (the ...ForTest
// hooks, not in the real library) adds a product with its price, an owned purchase, or the result
// of the next flow. Every answer comes later on the main Looper. Only the members that
// PurchaseModel calls are here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private static final Map<String, String> prices = new HashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static int nextFlowResult = BillingResponseCode.ERROR;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the store sells this product at this price. */
    public static void addProductForTest(String productId, String formattedPrice) {
        prices.put(productId, formattedPrice);
    }

    /** Test hook: the user already owns this product. */
    public static void addOwnedPurchaseForTest(String productId) {
        purchases.add(new Purchase(productId, purchases.size(), true));
    }

    /** Test hook: how the next billing flow ends; after it, flows end without a purchase again. */
    public static void setNextFlowResultForTest(@BillingResponseCode int responseCode) {
        nextFlowResult = responseCode;
    }

    /** Test hook: the purchases the user owns. */
    public static List<Purchase> purchasesForTest() {
        return purchases;
    }

    /** Test hook: back to unpaid, with no product and no purchase. */
    public static void resetForTest() {
        prices.clear();
        purchases.clear();
        nextFlowResult = BillingResponseCode.ERROR;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds and the service never disconnects here; Play Billing can fail or
        // drop it.
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String price = prices.get(product.getProductId());
            if (price != null) details.add(new ProductDetails(product.getProductId(), price));
        }
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // The product type is ignored, so every owned purchase is listed.
        List<Purchase> owned = new ArrayList<>(purchases);
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int responseCode = nextFlowResult;
        nextFlowResult = BillingResponseCode.ERROR;
        List<Purchase> bought = null;
        if (responseCode == BillingResponseCode.OK) {
            bought = new ArrayList<>();
            for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
                Purchase purchase = new Purchase(item.getProductDetails().getProductId(), purchases.size(), false);
                purchases.add(purchase);
                bought.add(purchase);
            }
        }
        List<Purchase> result = bought;
        post(() -> listener.onPurchasesUpdated(new BillingResult(responseCode), result));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledge();
                responseCode = BillingResponseCode.OK;
            }
        }
        int code = responseCode;
        post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // A null listener, or no call to enablePendingPurchases, is accepted here; Play
            // Billing's build throws.
            return new BillingClient(listener);
        }
    }
}
