/*
 * Checks where the banner sits and how it is shown or hidden, and that each interstitial or
 * rewarded ad ends with the right script sent to the game. The scripts are read back from the
 * logged bridge calls. Each test drives AppActivity's static entry points, then runs the queued
 * main-looper work with idle before it asserts.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTestCase {

    /**
     * Takes the banner to be the last child of the content view, so it must be added after the
     * game's own view.
     */
    static AdView banner(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (AdView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerSitsAtTheBottomAndShowsOrHides() {
        AppActivity activity = start();
        AdView banner = banner(activity);
        // The banner must be anchored bottom-centre in a FrameLayout.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        AppActivity.hideBannerAd();
        // Hiding makes the banner INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        AppActivity.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void eachInterstitialEndsInItsCallback() {
        start();
        AppActivity.showAdInterstitial();
        idle();
        AppActivity.showAdInterstitialDownload("level2");
        idle();
        AppActivity.showAdInterstitialExit();
        idle();

        // The three entry points differ only in the argument passed back: '' for the plain one,
        // the level name, or 'exit'.
        assertEquals("[window.onAfterIntertitialAdsShow('');, window.onAfterIntertitialAdsShow('level2');, "
                + "window.onAfterIntertitialAdsShow('exit');]", scripts().toString());
    }

    @Test
    public void anInterstitialThatCannotLoadToastsAndSendsNoCallback() {
        // Set before start, so even the first load fails.
        MobileAds.setLoadsFailForTest(true);
        start();
        AppActivity.showAdInterstitialDownload("level2");
        idle();

        assertEquals("Gagal menampilkan iklan. Silakan dicoba kembali.", ShadowToast.getTextOfLatestToast());
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void aClosedInterstitialIsNotShownAgainAndItsFailedReloadDoesNotToast() {
        start();
        // Set after start, so the interstitial already loaded still shows; only the reload that
        // follows its closing fails, and that failure must not toast.
        MobileAds.setLoadsFailForTest(true);
        AppActivity.showAdInterstitialDownload("level2");
        idle();
        assertEquals("[window.onAfterIntertitialAdsShow('level2');]", scripts().toString());
        assertFalse(ShadowToast.showedToast("Gagal menampilkan iklan. Silakan dicoba kembali."));

        MobileAds.setLoadsFailForTest(false);
        AppActivity.showAdInterstitial();
        idle();
        AppActivity.showAdInterstitialDownload("level3");
        // Runs a single queued task, so level4 is requested while level3's work is still queued.
        // After level2, only level3's callback is expected, and nothing may log a failed show.
        shadowOf(Looper.getMainLooper()).runOneTask();
        AppActivity.showAdInterstitialDownload("level4");
        idle();
        assertTrue(logs("cocos").stream().noneMatch(line -> line.contains("failed to show")));
        assertEquals("[window.onAfterIntertitialAdsShow('level2');, window.onAfterIntertitialAdsShow('level3');]", scripts().toString());
    }

    @Test
    public void aWatchedRewardedAdEndsInItsCallback() {
        start();
        AppActivity.showRewardVideoAds("coins");
        idle();

        // The argument comes back unchanged in the rewarded callback.
        assertEquals("[window.onAfterVideoAdsShow('coins');]", scripts().toString());
    }
}
