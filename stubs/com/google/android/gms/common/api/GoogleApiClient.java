// Stand-in for Google Play services, which are not rebuilt here: the client type and the
// connection listeners that LocationUtil implements. Nothing connects.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface GoogleApiClient {
    interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
