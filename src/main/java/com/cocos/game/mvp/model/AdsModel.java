/*
 * Runs Google Mobile Ads for one activity: a bottom banner, one interstitial and one rewarded ad,
 * all requested as child-directed. The constructor starts the SDK and begins loading all three
 * ads. A loaded full-screen ad is kept until it is shown. Its FullScreenListener then drops it,
 * reports to the MyAdsListener and loads a new one. The show methods take a string param, keep it
 * in a field and hand it back unchanged in the matching callback. Three enabled flags make every
 * show, hide and load method return early. The context must be the activity, and an AppActivity
 * for the banner show and hide calls.
 */
package com.cocos.game.mvp.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cocos.game.AppActivity;
import com.cocos.game.mvp.handler.MyAdsListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdsModel {
    private static final String BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";
    private static final String REWARDED_VIDEO_ID = "";
    private final Context context;
    private AdView adView;
    /**
     * Set true by the first banner load that succeeds. A failed load clears it only while banners
     * are disabled.
     */
    private boolean isBannerAdsExist = false;
    /**
     * True from a successful interstitial load until that ad is dismissed or a load fails.
     */
    private boolean isInterstitialAdsExist = false;
    private boolean isBannerEnabled = true;
    private boolean isInterstitialEnabled = true;
    private boolean isRewardedVideoEnabled = true;
    private InterstitialAd mInterstitialAd;
    private RewardedAd mVideoAds;

    /**
     * Both params are kept from a show call until its callback reads them. A non-empty
     * interstitial param also makes a failed reload show a toast.
     */
    private String rewardedVideoAdsParam = "";
    private String interstitialAdsParam = "";

    /**
     * Null until setAdsListener is called. Every callback checks for null, so events before that
     * are not reported.
     */
    private MyAdsListener listener = null;
    /**
     * Reset when a rewarded ad is shown, set by the reward callback, and read when the ad is
     * dismissed, so a reward is reported only after the ad closes.
     */
    boolean hasRewarded = false;

    /**
     * Shows the ready interstitial with no param, so the close callback gets "". If no ad is
     * ready, only a load starts and nothing is shown until a later call.
     */
    public void showInterstitialAds() {
        if (!isInterstitialEnabled) return;

        if (mInterstitialAd != null) {
            // Clearing here stops a param left over from an earlier call from reaching
            // onInterstitialAdsClosed.
            interstitialAdsParam = "";
            mInterstitialAd.show((Activity) context);
        } else {
            loadInterstitialAds();
        }
    }

    /**
     * Works like the no-argument form, except that param is passed to onInterstitialAdsClosed, or
     * to onFailedToLoadInterstitialAds if showing fails.
     */
    public void showInterstitialAds(String param) {
        Log.d("cocos", "Param: " + param);
        if (!isInterstitialEnabled) return;

        // Stored before showing so the close callback can hand the same param back, and kept
        // while no ad is ready so a failed load toasts.
        this.interstitialAdsParam = param;
        if (mInterstitialAd != null) {
            mInterstitialAd.show((Activity) context);
        } else {
            loadInterstitialAds();
        }
    }

    /**
     * Tells the shared FullScreenListener which ad field to drop and which listener callback to
     * fire.
     */
    enum AdType {
        BANNER,
        INTERSTITIAL,
        REWARDED
    }

    /**
     * Handles banner load results; the AdView reloads on its own, so no reload is started here.
     */
    class BannerAdListener extends AdListener {
        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            Log.d("cocos", "Banner Ads failed to load");

            // With banners enabled, a failure leaves isBannerAdsExist as it was, so an earlier
            // successful load still counts.
            if (!isBannerEnabled) {
                isBannerAdsExist = false;
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d("cocos", "Banner Ads loaded");
            isBannerAdsExist = true;
            // A load that finishes after banners were disabled keeps the view GONE rather than
            // showing it.
            adView.setVisibility(isBannerEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One instance is attached per loaded ad, so adType stays fixed for that ad's whole lifetime.
     */
    class FullScreenListener extends FullScreenContentCallback {
        private AdType adType;

        FullScreenListener(AdType type) {
            this.adType = type;
        }

        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            Log.d("cocos", "Ad was clicked.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            Log.d("cocos", "Ad dismissed fullscreen content.");
            // A rewarded ad can be shown only once, so the reference is cleared before a
            // replacement is requested.
            if (adType == AdType.REWARDED) {
                mVideoAds = null;
                // If the user closed the ad before the reward callback fired, hasRewarded is false
                // and the listener hears nothing for this showing.
                if (hasRewarded && listener != null) {
                    listener.onAdsRewarded(rewardedVideoAdsParam);
                }
                loadRewardedVideoAds();
            } else if (adType == AdType.INTERSTITIAL) {
                Log.d("cocos", "Intertitial Ads closed");

                // An interstitial can be shown only once too, so the reference is dropped before
                // the reload, and the param is cleared once handed back so a failed reload does not
                // toast.
                mInterstitialAd = null;
                loadInterstitialAds();
                if (listener != null) {
                    listener.onInterstitialAdsClosed(interstitialAdsParam);
                }
                interstitialAdsParam = "";

                // Cleared after the reload call. A reload that succeeds later sets it true again
                // in its own load callback.
                isInterstitialAdsExist = false;
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            Log.e("cocos", "Ad failed to show fullscreen content.");
            // The failed ad is dropped, the listener is told (once: the param is cleared) and a
            // fresh ad is loaded.
            if (adType == AdType.REWARDED) {
                mVideoAds = null;
                if (listener != null) listener.onFailedToLoadRewardedAds(rewardedVideoAdsParam);
                loadRewardedVideoAds();
            } else if (adType == AdType.INTERSTITIAL) {
                mInterstitialAd = null;
                if (listener != null) listener.onFailedToLoadInterstitialAds(interstitialAdsParam);
                interstitialAdsParam = "";
                loadInterstitialAds();
            }
        }

        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            Log.d("cocos", "Ad recorded an impression.");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            Log.d("cocos", "Ad showed fullscreen content.");
        }
    }

    /**
     * The context must be an Activity, because it is cast when showing ads and when adding the
     * banner view.
     */
    public AdsModel(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // The child-directed tag is set before initialize and before any load, so every request
        // made by this model carries it.
        RequestConfiguration configuration = MobileAds
                .getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build();

        MobileAds.setRequestConfiguration(configuration);

        // The callback only logs adapter status. Ad loads begin right after this call without
        // waiting for it to finish.
        MobileAds.initialize(this.context, initializationStatus -> {
            Log.d("cocos", initializationStatus.getAdapterStatusMap().toString());
        });

        // Init Video Ads
        initRewardedVideoAds();

        // Init Banner Ads
        initBannerAds();

        // Init Interstitial Ads
        initInterstitialAds();
    }

    /**
     * Called once from init, so exactly one AdView exists for the life of this model.
     */
    private void initBannerAds() {
        // Create a new ad view.
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_UNIT_ID);
        adView.setAdListener(new BannerAdListener());
        // The view is added over the activity's existing content, full width and pinned
        // bottom-centre, right after its first load is requested.
        loadBannerAds();
        ((Activity) this.context).addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private void initInterstitialAds() {
        loadInterstitialAds();
    }

    private void initRewardedVideoAds() {
        loadRewardedVideoAds();
    }

    /**
     * Skipped while banners are disabled. In that case init adds the view to the screen without
     * any ad.
     */
    private void loadBannerAds() {
        if (!isBannerEnabled) return;

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    /**
     * Starts an asynchronous request. The result arrives only in the callback, which either stores
     * the ad or clears it.
     */
    private void loadInterstitialAds() {
        if (!isInterstitialEnabled) return;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this.context, INTERSTITIAL_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The callback is attached as soon as the ad arrives, so its dismissal or
                        // show failure reaches FullScreenListener.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenListener(AdType.INTERSTITIAL));
                        Log.d("cocos", "Intertitial Ads loaded");

                        isInterstitialAdsExist = true;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("cocos", loadAdError.toString());
                        mInterstitialAd = null;

                        isInterstitialAdsExist = false;

                        Log.d("cocos", "Intertitial Ads failed to load");

                        // The toast appears only while a show request with a param is waiting. The
                        // param is cleared first, so one request causes at most one toast.
                        if (!interstitialAdsParam.isEmpty()) {
                            interstitialAdsParam = "";
                            Toast toast = Toast.makeText(context, "Gagal menampilkan iklan. Silakan dicoba kembali.", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
    }

    private void loadRewardedVideoAds() {
        if (!isRewardedVideoEnabled) return;

        AdRequest adRequest = new AdRequest.Builder().build();

        // Unlike the interstitial path, a failed rewarded load shows nothing and tells no
        // listener; it only clears the reference.
        RewardedAd.load(this.context, REWARDED_VIDEO_ID, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mVideoAds = rewardedAd;

                mVideoAds.setFullScreenContentCallback(new FullScreenListener(AdType.REWARDED));

                Log.d("cocos", "Ad was loaded.");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("cocos", loadAdError.toString());
                mVideoAds = null;
            }
        });
    }

    /**
     * Runs on the UI thread so game code on other threads can call it. INVISIBLE keeps the
     * banner's space in the layout, unlike the GONE set in onAdLoaded.
     */
    public void hideBannerAds() {
        if (!isBannerEnabled) return;

        ((AppActivity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.INVISIBLE);
                adView.pause();
            }
        });
    }

    public boolean isBannerAdsExist() {
        return isBannerAdsExist;
    }

    public boolean isBannerEnabled() {
        return isBannerEnabled;
    }

    public boolean isInterstitialAdsExist() {
        return isInterstitialAdsExist;
    }

    public boolean isInterstitialEnabled() {
        return isInterstitialEnabled;
    }

    public boolean isRewardedVideoEnabled() {
        return isRewardedVideoEnabled;
    }

    /**
     * These lifecycle methods only forward to the banner's AdView. Full-screen ads need no
     * lifecycle calls.
     */
    public void onDestroy(Activity activity) {
        if (adView != null) {
            adView.destroy();
        }
    }

    public void onPause(Activity activity) {
        if (adView != null) {
            adView.pause();
        }
    }

    public void onResume(Activity activity) {
        if (adView != null) {
            adView.resume();
        }
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void setAdsListener(MyAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Order matters when disabling: hideBannerAds runs while the flag is still true, so its own
     * check lets it hide the view. Only after that does the flag become false.
     */
    public void setBannerEnabled(boolean enabled) {
        if (isBannerEnabled == enabled) return;

        if (enabled) {
            // showBannerAds() only acts while the banner is enabled
            this.isBannerEnabled = true;
            showBannerAds();
        } else {
            hideBannerAds();
        }

        this.isBannerEnabled = enabled;
    }

    /**
     * Only flips the flag. A loaded ad is kept while disabled, and enabling again starts no load;
     * the next show call does that.
     */
    public void setInterstitialEnabled(boolean enabled) {
        if (isInterstitialEnabled == enabled) return;

        this.isInterstitialEnabled = enabled;
    }

    /**
     * Same as the interstitial setter: no ad is dropped or loaded here.
     */
    public void setRewardedVideoEnabled(boolean enabled) {
        if (isRewardedVideoEnabled == enabled) return;

        this.isRewardedVideoEnabled = enabled;
    }

    public void showBannerAds() {
        if (!isBannerEnabled) return;

        ((AppActivity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.VISIBLE);
                adView.resume();
            }
        });
    }

    /**
     * With no loaded ad this only starts a load. The param is not stored and no callback fires, so
     * the caller must try again.
     */
    public void showRewardedVideoAds(String param) {
        if (!isRewardedVideoEnabled) return;

        if (mVideoAds != null) {
            // Reset before each show so a reward from an earlier showing is not reported again.
            hasRewarded = false;
            mVideoAds.show((Activity) this.context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("cocos", "The user earned the reward.");
                    hasRewarded = true;
                }
            });
            // Stored after show() returns. Dismissal comes only after the user has watched and
            // closed the ad, and the dismissal callback reads this field.
            rewardedVideoAdsParam = param;
        } else {
            loadRewardedVideoAds();
        }
    }
}
