// Stand-in for the Cocos engine's script bridge: there is no script engine here, so each script
// is logged under this class's name, where a run can read every callback.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("CocosJavascriptJavaBridge", value);
    }
}
