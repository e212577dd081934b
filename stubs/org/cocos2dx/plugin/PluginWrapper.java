// Stand-in for the cocos2d-x plugin layer, which is not rebuilt here: hands the activity's
// lifecycle and results to the listeners that plugins add, and runs work on the main looper, which
// also serves as the GL thread.
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
    private static final List<PluginListener> sListeners = new ArrayList<>();

    /** The plugins reach the activity through Cocos2dxHelper, so nothing is kept here. */
    public static void init(Activity activity) {
    }

    /** There is no GL renderer to hand work to; see runOnGLThread. */
    public static void setGLSurfaceView(View view) {
    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static void onResume() {
        for (PluginListener listener : new ArrayList<>(sListeners)) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (PluginListener listener : new ArrayList<>(sListeners)) {
            listener.onPause();
        }
    }

    public static void onDestroy() {
        for (PluginListener listener : new ArrayList<>(sListeners)) {
            listener.onDestroy();
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (PluginListener listener : new ArrayList<>(sListeners)) {
            handled |= listener.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnGLThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
