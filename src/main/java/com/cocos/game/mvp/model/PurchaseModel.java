/*
 * Sells in-app products through Play Billing for the Activity given to the constructor. The
 * constructor starts the connection, and a successful setup does two things: it asks for details
 * of the ids registered so far, and it passes each owned product id to the listener's onQuery.
 * purchase starts the store's flow, and the result comes back in onPurchasesUpdated. That method
 * acknowledges paid purchases, records each product id as true in private SharedPreferences and
 * tells the listener. getPurchasedHistory runs the same owned-purchase query but records and
 * reports the ids it finds. productDetails fills only after the store answers, so until then
 * getPrice returns "" and purchase reports failure.
 */
package com.cocos.game.mvp.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cocos.game.mvp.handler.PurchaseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app products through Google Play Billing for one Activity. Bought product ids are kept in
 * SharedPreferences, so isPurchased answers locally, before the store is reached.
 */
public class PurchaseModel implements PurchasesUpdatedListener {
    /**
     * Name of the SharedPreferences file; each key is a product id, stored as true once the
     * product is bought or restored.
     */
    private static final String PREFERENCES = "purchases";
    private final Context context;
    private final SharedPreferences preferences;
    private final BillingClient billingClient;
    /**
     * Read only once, when setup succeeds, so an id added after that never gets details and so has
     * no price.
     */
    private final List<String> products = new ArrayList<>();
    /**
     * Keyed by product id and filled from the store's asynchronous answer; it stays empty if setup
     * fails or no ids were registered.
     */
    private final Map<String, ProductDetails> productDetails = new HashMap<>();

    private PurchaseListener listener = null;

    public PurchaseModel(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Passing this model as the listener routes the result of every launched flow to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // The connection starts here, but queryProductDetails reads the products list only later,
        // when the store reports setup finished.
        init();
    }

    private void init() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // After a failed setup nothing is queried: getPrice returns "" and purchase
                // reports failure for every id.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d("cocos", "Billing setup failed: " + billingResult.getResponseCode());
                    return;
                }
                queryProductDetails();

                // Each product owned at the store is reported; the listener decides whether the
                // user must be told to restore it.
                queryOwnedPurchases(purchases -> {
                    for (String productId : purchases) {
                        listener.onQuery(productId);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("cocos", "Billing service disconnected");
            }
        });
    }

    /**
     * Registers a product, whose price is read on connecting.
     */
    public void addInAppProduct(String productId) {
        products.add(productId);
    }

    public String getPrice(String productId) {
        ProductDetails details = productDetails.get(productId);
        // Also covers ids whose details have not arrived yet, for example a call made right after
        // construction.
        if (details == null) return "";

        return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public boolean isPurchased(String productId) {
        // Answers from local storage only: false for any id that setPurchased never recorded,
        // whatever the store holds.
        return preferences.getBoolean(productId, false);
    }

    public void purchase(String productId) {
        ProductDetails details = productDetails.get(productId);
        // A product whose details the store did not give cannot be bought.
        if (details == null) {
            listener.onPurchaseFailed();
            return;
        }

        // Exactly one product per billing flow.
        List<BillingFlowParams.ProductDetailsParams> params = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
        // The context passed to the constructor must be an Activity for this cast to succeed.
        billingClient.launchBillingFlow((Activity) context,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build());
    }

    /**
     * Restores every product owned at the store, or reports that there is none.
     */
    public void getPurchasedHistory() {
        queryOwnedPurchases(purchases -> {
            // An empty list means either that nothing is owned or that the query's response was
            // not OK, because queryOwnedPurchases passes an empty list in both cases.
            if (purchases.isEmpty()) {
                listener.onRestorePurchaseFailed();
                return;
            }
            for (String productId : purchases) {
                // The product is recorded before the listener hears of it, so isPurchased already
                // returns true inside onRestorePurchaseSucceed.
                setPurchased(productId);
                listener.onRestorePurchaseSucceed(productId);
            }
        });
    }

    public void setPurchaseListener(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // OK goes through each purchase, cancel and already-owned each have their own callback,
        // and any other code reports a generic failure.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // An OK result with no purchase list ends without any callback.
                if (purchases == null) return;
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                listener.onPurchaseCanceled();
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                listener.onPurchaseOwned();
                break;
            default:
                listener.onPurchaseFailed();
        }
    }

    private void handlePurchase(Purchase purchase) {
        // A pending purchase is not paid yet; the store reports it again once it is.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;

        // Purchases are acknowledged only once. The product is recorded and reported without
        // waiting for the acknowledgement, whose result is only logged.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, result ->
                    Log.d("cocos", "Purchase acknowledged: " + result.getResponseCode()));
        }
        // A purchase can hold several products. Each one is recorded and reported with the same
        // order id, token and signature.
        for (String productId : purchase.getProducts()) {
            setPurchased(productId);
            listener.onPurchaseSucceed(productId, purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getSignature());
        }
    }

    private void queryProductDetails() {
        // With no registered ids no request is sent.
        if (products.isEmpty()) return;

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : products) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // Runs when the store answers. A later answer overwrites entries that have the same id.
        billingClient.queryProductDetailsAsync(params, (billingResult, detailsList) -> {
            for (ProductDetails details : detailsList) {
                productDetails.put(details.getProductId(), details);
            }
        });
    }

    /**
     * Hands the ids of the products that the store reports as bought to the callback.
     */
    private void queryOwnedPurchases(OwnedProductsCallback callback) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        // Only purchases in the PURCHASED state count, so pending ones are left out. A non-OK
        // response still calls back, with an empty list.
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            List<String> owned = new ArrayList<>();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        owned.addAll(purchase.getProducts());
                    }
                }
            }
            callback.onOwned(owned);
        });
    }

    private void setPurchased(String productId) {
        // apply writes to disk in the background, but the new value is visible to getBoolean right
        // away.
        preferences.edit().putBoolean(productId, true).apply();
    }

    /**
     * Lets init and getPurchasedHistory run the same owned-purchase query and act differently on
     * its result.
     */
    private interface OwnedProductsCallback {
        void onOwned(List<String> productIds);
    }
}
