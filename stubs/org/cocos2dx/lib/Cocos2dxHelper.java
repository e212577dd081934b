// Stand-in for the cocos2d-x engine's Java layer, which is not rebuilt here: keeps the running
// activity and the activity-result listeners that plugins add.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class Cocos2dxHelper {
    private static Activity sActivity;
    private static final Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners = new LinkedHashSet<>();

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        onActivityResultListeners.add(listener);
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : onActivityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
