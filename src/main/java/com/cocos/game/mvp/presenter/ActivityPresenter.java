/*
 * Gives AppActivity one place to call: it builds the ads, analytics and purchase models from the
 * activity and forwards each call to one of them unchanged. The only logic of its own is the
 * Remote Config banner flag. It registers itself as the analytics model's listener and turns
 * onGetShowBannerAds into show or hide on the ads model. Lifecycle calls go to the ads model
 * alone. The purchase model starts its billing connection as soon as this constructor builds it.
 */
package com.cocos.game.mvp.presenter;

import android.app.Activity;
import android.util.Pair;

import com.cocos.game.AppActivity;
import com.cocos.game.mvp.handler.FirebaseListener;
import com.cocos.game.mvp.handler.MyAdsListener;
import com.cocos.game.mvp.handler.PurchaseListener;
import com.cocos.game.mvp.model.AdsModel;
import com.cocos.game.mvp.model.AnalyticsModel;
import com.cocos.game.mvp.model.PurchaseModel;

/**
 * Hands AppActivity's calls on to the ads, analytics and purchase models, and lets the remote
 * "show_banner_ad" flag show or hide the banner.
 */
public class ActivityPresenter implements FirebaseListener {
    private final AdsModel adsModel;
    private final AnalyticsModel analyticsModel;
    private final PurchaseModel purchaseModel;

    public ActivityPresenter(AppActivity activity) {
        adsModel = new AdsModel(activity);
        analyticsModel = new AnalyticsModel(activity);
        // Without this registration the remote banner flag would never reach the ads model.
        analyticsModel.setListener(this);
        // Building the purchase model starts its billing connection at once.
        purchaseModel = new PurchaseModel(activity);
    }

    @Override
    public void onGetShowBannerAds(boolean isShow) {
        // true shows the banner and false hides it; whichever value Remote Config delivers wins.
        if (isShow) showBannerAd();
        else hideBannerAd();
    }

    public boolean isConnected() {
        // Answers from AppActivity's static check, not from any model.
        return AppActivity.isOnline();
    }

    /* Ads */

    public void showRewardedAds(String param) {
        adsModel.showRewardedVideoAds(param);
    }

    public void showBannerAd() {
        adsModel.showBannerAds();
    }

    public void hideBannerAd() {
        adsModel.hideBannerAds();
    }

    public void showAdInterstitial() {
        adsModel.showInterstitialAds();
    }

    public void showAdInterstitial(String param) {
        adsModel.showInterstitialAds(param);
    }

    public void setBannerEnabled(boolean enabled) {
        adsModel.setBannerEnabled(enabled);
    }

    public void setInterstitialEnabled(boolean enabled) {
        adsModel.setInterstitialEnabled(enabled);
    }

    public void setAdsListener(MyAdsListener listener) {
        adsModel.setAdsListener(listener);
    }

    public void onStart(Activity activity) {
        adsModel.onStart(activity);
    }

    public void onResume(Activity activity) {
        adsModel.onResume(activity);
    }

    public void onPause(Activity activity) {
        adsModel.onPause(activity);
    }

    public void onStop(Activity activity) {
        adsModel.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        adsModel.onDestroy(activity);
    }

    /* Analytics and Remote Config */

    public String getPlayableContent() {
        return analyticsModel.getPlayableContent();
    }

    public boolean isMoreOfferPurchase() {
        return analyticsModel.isMoreOfferPurchase();
    }

    public boolean isMoreInterstitialShow() {
        return analyticsModel.isMoreInterstitialShow();
    }

    public boolean isShowSoliteKidsPromoFreeUser() {
        return analyticsModel.isShowSoliteKidsPromoFreeUser();
    }

    public boolean isShowSoliteKidsPromoProUser() {
        return analyticsModel.isShowSoliteKidsPromoProUser();
    }

    public void trackLayar(String name) {
        analyticsModel.trackLayar(name);
    }

    @SafeVarargs
    final public void logEvent(String name, Pair<String, String>... params) {
        analyticsModel.logEvent(name, params);
    }

    /* Purchases */

    public void addInAppProduct(String productId) {
        // The price is fetched only for ids added before billing setup finishes.
        purchaseModel.addInAppProduct(productId);
    }

    public boolean isPurchased(String productId) {
        // Reads the locally stored flag and does not ask the store.
        return purchaseModel.isPurchased(productId);
    }

    public String getPrice(String productId) {
        return purchaseModel.getPrice(productId);
    }

    public void purchase(String productId) {
        purchaseModel.purchase(productId);
    }

    public void getPurchasedHistory() {
        // Results arrive later, through the listener set by setPurchaseListener.
        purchaseModel.getPurchasedHistory();
    }

    public void setPurchaseListener(PurchaseListener listener) {
        // This listener receives every purchase, restore and query outcome from the purchase
        // model.
        purchaseModel.setPurchaseListener(listener);
    }
}
