package com.mg.cc2d;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Counts the app's started activities and logs when the app goes to the background and when it
 * comes back.
 */
public class BackgroundManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "BackgroundManager";
    private static Application registered;
    private int startedActivities;

    /**
     * Registers the callbacks once for the application, however often it is called.
     */
    public static synchronized void init(Application application) {
        if (registered != application) {
            registered = application;
            application.registerActivityLifecycleCallbacks(new BackgroundManager());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            Log.d(TAG, "App came to the foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            Log.d(TAG, "App went to the background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
