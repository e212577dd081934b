// Stand-in for AdMob's rewarded video, which is not rebuilt here (no ad server): a load with an ad
// unit id reports loaded, without one it fails. Showing a loaded video uses it up, starts its
// screen (startActivityForResult with SHOW_ACTION) and reports it opened and started. When the
// screen's result comes back through the activity, a result whose data says "clicked" reports
// that the viewer left the application; RESULT_OK with "rewardType" and "rewardAmount" reports
// the video completed and that reward earned; then every result reports closed.
package com.google.android.gms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;

import org.cocos2dx.lib.Cocos2dxHelper;

public class RewardedVideoAd {
    private static final String SHOW_ACTION = "com.google.android.gms.ads.action.SHOW_REWARDED_VIDEO";
    private static final int REQUEST_SHOW = 0xAD03;
    /** The video whose screen is showing: one screen at a time. */
    private static RewardedVideoAd sShowing;
    private static final PreferenceManager.OnActivityResultListener RESULTS = (requestCode, resultCode, data) -> {
        RewardedVideoAd ad = sShowing;
        if (requestCode != REQUEST_SHOW || ad == null) return false;
        sShowing = null;
        if (data != null && data.getBooleanExtra("clicked", false))
            ad.listener.onRewardedVideoAdLeftApplication();
        if (resultCode == Activity.RESULT_OK && data != null
                && data.hasExtra("rewardType") && data.hasExtra("rewardAmount")) {
            ad.listener.onRewardedVideoCompleted();
            ad.listener.onRewarded(new RewardItem(data.getStringExtra("rewardType"),
                    data.getIntExtra("rewardAmount", 0)));
        }
        ad.listener.onRewardedVideoAdClosed();
        return true;
    };

    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        boolean valid = adUnitId != null && !adUnitId.isEmpty();
        this.adUnitId = adUnitId;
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

    /** Shows over the running activity: the app has one video object, which outlives activities. */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        sShowing = this;
        Cocos2dxHelper.addOnActivityResultListener(RESULTS);
        Cocos2dxHelper.getActivity().startActivityForResult(
                new Intent(SHOW_ACTION).putExtra("adUnitId", adUnitId), REQUEST_SHOW);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        });
    }

    /** A video does not play in the stand-in, so there is nothing to pause or resume. */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /** A result that comes back for a destroyed video's screen reports nothing. */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
        if (sShowing == this)
            sShowing = null;
    }
}
