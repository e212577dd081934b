// Stand-in for AdMob's rewarded video, which is not rebuilt here (no ad server): a load with an ad
// unit id reports loaded, without one it fails; showing a loaded video uses it up and reports it
// opened and started. A reward comes only when a test says the viewer earned it (reward).
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean showing;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        boolean valid = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            loaded = valid;
            if (valid)
                listener.onRewardedVideoAdLoaded();
            else
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        showing = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        });
    }

    /** For tests: the viewer watched the showing video to its end and earned amount of type. */
    public void reward(String type, int amount) {
        if (!showing)
            return;
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem(type, amount));
    }

    /** A video does not play in the stand-in, so there is nothing to pause or resume. */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
        showing = false;
    }
}
