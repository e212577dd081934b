// Stand-in for the cocos2d-x engine's Java layer, which is not rebuilt here: there is no script
// engine, so each script handed to it is logged under the tag "JSBridge".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.d("JSBridge", value);
    }
}
