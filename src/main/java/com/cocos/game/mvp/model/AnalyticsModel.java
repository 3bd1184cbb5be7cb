/*
 * Wraps Firebase Analytics and Remote Config for the game activity. Building it starts one
 * fetch-and-activate, and on success the flags and playable-content JSON are copied into fields.
 * Until then the getters return the built-in field values, and on failure those values stay. The
 * banner flag is also pushed to a FirebaseListener if one is registered. logEvent and trackLayar
 * forward events and screen names to Analytics.
 */
package com.cocos.game.mvp.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cocos.game.mvp.handler.FirebaseListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class AnalyticsModel {
    private final Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Initial values used until a fetch succeeds; after that they hold whatever the activated
     * config contains.
     */
    private boolean moreInterstitialShow = false;
    private boolean moreOfferPurchase = false;
    private String playableContent = "{\"demam\":true,\"kepala_benjol\":false,\"obat_mata\":true,\"patah_kaki\":false,\"sakit_perut\":false,\"tangan_luka\":false}";
    private boolean showBannerAds = false;
    private boolean showSoliteKidsPromoFreeUser = false;
    private boolean showSoliteKidsPromoProUser = false;

    private FirebaseListener listener = null;

    public String getPlayableContent() {
        return playableContent;
    }

    public boolean isMoreInterstitialShow() {
        return moreInterstitialShow;
    }

    public boolean isMoreOfferPurchase() {
        return moreOfferPurchase;
    }

    public boolean isShowBannerAds() {
        return showBannerAds;
    }

    public boolean isShowSoliteKidsPromoFreeUser() {
        return showSoliteKidsPromoFreeUser;
    }

    public boolean isShowSoliteKidsPromoProUser() {
        return showSoliteKidsPromoProUser;
    }

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public AnalyticsModel(Context context) {
        this.context = context;

        init();
    }

    private void fetchPlayableContent() {
        playableContent = mFirebaseRemoteConfig.getString("playable_content");
    }

    private void getMoreInterstitialAdsShow() {
        moreInterstitialShow = mFirebaseRemoteConfig.getBoolean("show_interstitial_more");
    }

    private void getMorePurchaseOffer() {
        moreOfferPurchase = mFirebaseRemoteConfig.getBoolean("show_purchase_offer_more");
    }

    /**
     * The listener hears the value only if it was set before the fetch completed. setListener
     * called later does not replay it.
     */
    private void getShowBannerAds() {
        showBannerAds = mFirebaseRemoteConfig.getBoolean("show_banner_ad");

        if (listener != null)
            listener.onGetShowBannerAds(showBannerAds);
    }

    private void getSoliteKidsPromo() {
        showSoliteKidsPromoFreeUser = mFirebaseRemoteConfig.getBoolean("show_solitekids_promo_freeuser");
        showSoliteKidsPromoProUser = mFirebaseRemoteConfig.getBoolean("show_solitekids_promo_prouser");
    }

    private void init() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);

        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Fetches within 3600 seconds of the last successful one are served from the cache instead
        // of the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(RemoteConfigDefaults.VALUES);

        // Scoping the listener to the activity ties it to that activity's lifecycle; the context
        // must be an Activity for this cast.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener((Activity) this.context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // True when newly fetched values were activated, false when nothing
                            // changed. The fields are re-read either way.
                            boolean updated = task.getResult();
                            Log.d("cocos", "Config params updated: " + updated);

                            fetchPlayableContent();
                            getShowBannerAds();
                            getMoreInterstitialAdsShow();
                            getMorePurchaseOffer();
                            getSoliteKidsPromo();
                        } else {
                            // A failed fetch leaves every field at its previous value and only
                            // shows a toast.
                            Toast.makeText(context, "Fetch failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @SafeVarargs
    final public void logEvent(String name, Pair<String, String>... params) {
        Bundle bundle = null;

        // With no pairs the bundle stays null and the event is logged without parameters. A
        // repeated key keeps the last value, so ("a","1"),("a","2") sends a=2.
        if (params.length > 0) {
            bundle = new Bundle();

            for (Pair<String, String> pair : params) {
                bundle.putString(pair.first, pair.second);
            }
        }

        mFirebaseAnalytics.logEvent(name, bundle);
    }

    public void setListener(FirebaseListener listener) {
        this.listener = listener;
    }

    /**
     * The name is passed as both the screen name and the screen class, so the two always match.
     */
    public void trackLayar(String name) {
        mFirebaseAnalytics.setCurrentScreen((Activity) context, name, name);
    }
}
