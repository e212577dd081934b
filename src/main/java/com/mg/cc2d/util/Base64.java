package com.mg.cc2d.util;

/**
 * Base64 for the bridges, on android.util.Base64.
 */
public class Base64 {
    /**
     * Returns null for text that is not Base64.
     */
    public static byte[] decode(String data) {
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
