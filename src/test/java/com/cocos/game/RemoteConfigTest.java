/*
 * Checks Remote Config as the game sees it. If nothing is published, the fetch fails with a toast
 * and the values from RemoteConfigDefaults stay. Published values replace the defaults, and
 * show_banner_ad shows or hides the banner. It also checks that screens and events reach the
 * analytics log.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigTest extends AppTestCase {
    /**
     * Must equal the playable_content value in RemoteConfigDefaults.
     */
    private static final String DEFAULT_CONTENT = "{\"demam\":true,\"kepala_benjol\":false,\"obat_mata\":true,"
            + "\"patah_kaki\":false,\"sakit_perut\":false,\"tangan_luka\":false}";

    private static void publish(boolean flags) {
        Map<String, Object> values = new HashMap<>();
        values.put("playable_content", "{\"demam\":false}");
        for (String flag : new String[] {"show_banner_ad", "show_interstitial_more", "show_purchase_offer_more",
                "show_solitekids_promo_freeuser", "show_solitekids_promo_prouser"}) {
            // Flags are published as the strings "true" or "false", so the app must parse them as
            // booleans.
            values.put(flag, String.valueOf(flags));
        }
        FirebaseRemoteConfig.publishForTest(values);
    }

    @Test
    public void aFailedFetchToastsAndKeepsTheDefaults() {
        start();

        assertEquals("Fetch failed", ShadowToast.getTextOfLatestToast());
        assertEquals(DEFAULT_CONTENT, AppActivity.getPlayableContent());
        assertFalse(AppActivity.IsShowMoreOfferPurchase() || AppActivity.IsShowMoreInterstitialAd()
                || AppActivity.isShowSoliteKidsPromoFreeUser() || AppActivity.isShowSoliteKidsPromoProUser());
    }

    @Test
    public void fetchedValuesReplaceTheDefaultsAndTheFlagShowsTheBanner() {
        publish(true);
        // Ad loads fail here, yet the banner must still be VISIBLE, so visibility follows the flag
        // and not a successful load.
        MobileAds.setLoadsFailForTest(true);
        AppActivity activity = start();

        assertEquals("{\"demam\":false}", AppActivity.getPlayableContent());
        assertTrue(AppActivity.IsShowMoreOfferPurchase() && AppActivity.IsShowMoreInterstitialAd()
                && AppActivity.isShowSoliteKidsPromoFreeUser() && AppActivity.isShowSoliteKidsPromoProUser());
        assertEquals(View.VISIBLE, AdsTest.banner(activity).getVisibility());
    }

    @Test
    public void theFlagOffHidesALoadedBanner() {
        publish(false);
        AppActivity activity = start();

        // A false flag hides the banner as INVISIBLE, the same as hideBannerAd.
        assertEquals(View.INVISIBLE, AdsTest.banner(activity).getVisibility());
    }

    @Test
    public void analyticsGetsScreensAndEvents() {
        start();
        AppActivity.trackLayar("Home");
        AppActivity.LogFirebaseEvent("play");
        AppActivity.LogFirebaseEventLagu("sing", "Balonku");

        // LogFirebaseEventLagu puts its second argument under the Judul Lagu parameter.
        assertEquals("[screen Home class Home, event play, event sing Bundle[{Judul Lagu=Balonku}]]",
                logs("FirebaseAnalytics").toString());
    }
}
