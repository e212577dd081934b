// Stand-in for AdMob's interstitial, which is not rebuilt here (no ad server): a load with an ad
// unit id reports loaded, without one it fails. Showing a loaded ad uses it up, starts the ad's
// screen (startActivityForResult with SHOW_ACTION) and reports opened. When the screen's result
// comes back through the activity, a result whose data says "clicked" reports clicked and left
// the application; then every result reports closed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class InterstitialAd {
    private static final String SHOW_ACTION = "com.google.android.gms.ads.action.SHOW_INTERSTITIAL";
    private static final int REQUEST_SHOW = 0xAD02;
    /** The ad whose screen is showing: one screen at a time. */
    private static InterstitialAd sShowing;
    private static final PreferenceManager.OnActivityResultListener RESULTS = (requestCode, resultCode, data) -> {
        InterstitialAd ad = sShowing;
        if (requestCode != REQUEST_SHOW || ad == null) return false;
        sShowing = null;
        if (data != null && data.getBooleanExtra("clicked", false)) {
            ad.adListener.onAdClicked();
            ad.adListener.onAdLeftApplication();
        }
        ad.adListener.onAdClosed();
        return true;
    };

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        boolean valid = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = valid;
            if (valid)
                adListener.onAdLoaded();
            else
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        sShowing = this;
        Cocos2dxHelper.addOnActivityResultListener(RESULTS);
        Activity activity = context instanceof Activity ? (Activity) context : Cocos2dxHelper.getActivity();
        activity.startActivityForResult(new Intent(SHOW_ACTION).putExtra("adUnitId", adUnitId), REQUEST_SHOW);
        new Handler(Looper.getMainLooper()).post(adListener::onAdOpened);
    }
}
