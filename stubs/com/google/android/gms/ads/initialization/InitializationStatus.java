// Stand-in for AdMob's InitializationStatus (see MobileAds): no mediation adapters here.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
