/*
 * Callback through which a boolean from remote configuration reports whether banner ads should be
 * shown.
 */
package com.cocos.game.mvp.handler;

public interface FirebaseListener {
    public void onGetShowBannerAds(boolean isShow);
}
