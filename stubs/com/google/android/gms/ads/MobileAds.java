// Stand-in for Google Mobile Ads (AdMob), an ad service that is not rebuilt here. Loads are filled
// with a stand-in ad, which shows once and is watched to the end; every result comes later on the
// main Looper, as the real service's callbacks do. Only the members that AdsModel calls are here, with
// one test hook and two helpers that the other stand-in classes share.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.function.Consumer;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static boolean loadsFail = false;

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }

    /** Test hook, not in the real SDK: while set, every load fails with "no fill". */
    public static void setLoadsFailForTest(boolean fail) {
        loadsFail = fail;
    }

    /** Stand-in helper: reports a load as loaded, or failed while loads fail. */
    public static void deliverLoad(Runnable loaded, Consumer<LoadAdError> failed) {
        post(() -> {
            if (loadsFail) failed.accept(new LoadAdError(3, "No fill."));
            else loaded.run();
        });
    }

    /** Stand-in helper: a full-screen ad is shown, rewards (if it does) and is dismissed, or fails if shown before. */
    public static void showFullScreen(FullScreenContentCallback callback, Runnable reward, boolean shownBefore) {
        post(() -> {
            if (shownBefore) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            // Every step runs in one main-Looper task, with no wait for the user as in AdMob.
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (reward != null) reward.run();
            callback.onAdDismissedFullScreenContent();
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
