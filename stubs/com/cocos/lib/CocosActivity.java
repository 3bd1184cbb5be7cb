// Stand-in for the Cocos engine's CocosActivity (the engine is not served anywhere): a plain
// Activity with no engine, renderer or script behind it.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
