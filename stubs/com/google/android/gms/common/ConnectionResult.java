// Stand-in for Google Play services, which are not rebuilt here: the outcome of a failed
// connection, as LocationUtil's listener receives it.
package com.google.android.gms.common;

public class ConnectionResult {
}
