// Stand-in for the cocos2d-x plugin layer, which is not rebuilt here: what a plugin hears of the
// activity's life.
package org.cocos2dx.plugin;

import android.content.Intent;

public interface PluginListener {
    void onResume();

    void onPause();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
