// Stand-in for AdMob's banner, which is not rebuilt here (no ad server): a plain View of its
// AdSize. A load with an ad unit id reports loaded; without one, it fails. A tap on a loaded
// banner (performClick) reports clicked and left the application. Nothing is destroyed but the
// view's link to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean paused;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setClickable(true);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        boolean valid = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = valid;
            if (adListener == null)
                return;
            if (valid)
                adListener.onAdLoaded();
            else
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** For tests: whether the banner was paused and not resumed since. */
    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        adListener = null;
    }

    /** A tap on the banner's ad opens it outside the app. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (loaded && adListener != null) {
            adListener.onAdClicked();
            adListener.onAdLeftApplication();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        Context context = getContext();
        setMeasuredDimension(resolveSize(adSize.getWidthInPixels(context), widthSpec),
                resolveSize(adSize.getHeightInPixels(context), heightSpec));
    }
}
