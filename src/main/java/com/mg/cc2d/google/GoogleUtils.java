package com.mg.cc2d.google;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks on Google services for the bridges.
 */
public class GoogleUtils {
    /**
     * True when Google Play services (package "com.google.android.gms") are installed.
     */
    public static boolean isGooglePlayServiceAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
