/*
 * Reports whether the device runs at least a given Android release by comparing its SDK level with
 * the platform's version codes.
 */
package com.mg.cc2d;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public class OsDetectUtils {
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
