// Stand-in for AdMob, which is not rebuilt here: a request carries nothing the stand-in uses.
package com.google.android.gms.ads;

public class AdRequest {
    /** The failure code of a load without an ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
