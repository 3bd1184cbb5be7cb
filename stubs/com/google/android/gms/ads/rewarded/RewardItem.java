// Stand-in for AdMob's RewardItem (see MobileAds).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
