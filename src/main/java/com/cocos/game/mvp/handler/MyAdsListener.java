/*
 * Callbacks that return the caller's string param when a rewarded or interstitial ad gives a
 * reward, closes or fails.
 */
package com.cocos.game.mvp.handler;

public interface MyAdsListener {

    public void onAdsRewarded(String param);
    public void onFailedToLoadRewardedAds(String param);
    public void onInterstitialAdsClosed(String param);
    public void onFailedToLoadInterstitialAds(String param);
}
