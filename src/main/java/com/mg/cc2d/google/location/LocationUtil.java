/*
 * Keeps the script-facing location API in place, but the public static calls are empty or return
 * fixed values: false for both queries and "" for the JSON. One shared instance implements the
 * GoogleApiClient connection callbacks. When invoked, those callbacks and onLocationChanged
 * forward a numeric code to script as a "com.mg.google.location" event queued on the GL thread.
 */
package com.mg.cc2d.google.location;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class LocationUtil implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static int interval;
    private static int fastestInterval;
    private static int policy;
    private static GoogleApiClient mGoogleApiClient;
    private static LocationUtil listener = new LocationUtil();
    private static Location location = null;
    private static boolean useUpdate = false;

    /**
     * These values are sent in the event's code field; the methods here send only 1 to 4.
     */
    private static final int SERVICE_NOT_AVAILABLE = 0;
    private static final int ON_CONNECTED = 1;
    private static final int ON_CONNECTION_SUSPENDED = 2;
    private static final int ON_CONNECTION_FAILED = 3;
    private static final int ON_LOCATION_CHANGED = 4;
    private static final int ON_UPDATE_STARTED = 5;
    private static final int ON_UPDATE_STOPPED = 6;
    private static final int ON_STOPPED = 7;

    // No-op: location tracking is disabled.
    public static void connect(int interval0, int fastestInterval0, int policy0){
    }

    public static void startLocationUpdates(int interval, int fastestInterval, int policy){
    }

    public static void stopLocationUpdates(){
    }

    public static void stop(){
    }

    public static boolean isLocationAvailable(){
        return false;
    }

    /**
     * Returns "" rather than null, so callers get a string either way.
     */
    public static String getLocationJson(){
        return "";
    }

    public static boolean showLocationSetting(){
        return false;
    }


    @Override
    public void onConnected(Bundle bundle) {
        fireEvent(ON_CONNECTED);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        fireEvent(ON_CONNECTION_SUSPENDED);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        fireEvent(ON_CONNECTION_FAILED);
    }

    private static void fireEvent(final int code){
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String eval = "cc.eventManager.dispatchCustomEvent(\"com.mg.google.location\",{code: " + code + "});";
                Cocos2dxJavascriptJavaBridge.evalString(eval);
            }
        });
    }

    /**
     * The fix is kept in the static field, but the event carries only code 4, with no coordinates.
     */
    public void onLocationChanged(Location target) {
        location = target;
        fireEvent(ON_LOCATION_CHANGED);
    }
}
