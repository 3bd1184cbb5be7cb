// Stand-in for the Cocos engine's CocosHelper: with no engine there is no game thread, so the
// main Looper takes its place.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    public static void runOnGameThread(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
