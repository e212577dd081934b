// Stand-in for Google Play services, which are not rebuilt here: a failed call, with its status
// code in the message.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super("status " + statusCode);
    }
}
