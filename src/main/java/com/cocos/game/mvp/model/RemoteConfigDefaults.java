package com.cocos.game.mvp.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote Config defaults, one for each key that AnalyticsModel reads; they match AnalyticsModel's
 * initial values.
 */
public class RemoteConfigDefaults {
    /**
     * Every flag defaults to false until a fetched value replaces it.
     */
    public static final Map<String, Object> VALUES = new HashMap<>();

    static {
        // getPlayableContent returns this JSON text unchanged.
        VALUES.put("playable_content", "{\"demam\":true,\"kepala_benjol\":false,\"obat_mata\":true,\"patah_kaki\":false,\"sakit_perut\":false,\"tangan_luka\":false}");
        VALUES.put("show_banner_ad", false);
        VALUES.put("show_interstitial_more", false);
        VALUES.put("show_purchase_offer_more", false);
        VALUES.put("show_solitekids_promo_freeuser", false);
        VALUES.put("show_solitekids_promo_prouser", false);
    }
}
