package l;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote Config defaults, one for each key that AnalyticsModel reads; they match AnalyticsModel's
 * initial values.
 */
public class b_2 {
    public static final Map<String, Object> a = new HashMap<>();

    static {
        a.put("playable_content", "{\"demam\":true,\"kepala_benjol\":false,\"obat_mata\":true,\"patah_kaki\":false,\"sakit_perut\":false,\"tangan_luka\":false}");
        a.put("show_banner_ad", false);
        a.put("show_interstitial_more", false);
        a.put("show_purchase_offer_more", false);
        a.put("show_solitekids_promo_freeuser", false);
        a.put("show_solitekids_promo_prouser", false);
    }
}
