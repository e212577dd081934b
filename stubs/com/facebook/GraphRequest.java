// Stand-in for the Facebook SDK, which is not rebuilt here (nor its server): there is no Graph
// server here, so a request answers, posted to the main looper, with an error (code -1, no
// server's code) that says why.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private HttpMethod httpMethod = HttpMethod.GET;
    private Bundle parameters = new Bundle();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final String why = accessToken == null
                ? "No access token: nobody is logged in"
                : "No Graph server here to answer " + httpMethod + " /" + graphPath + " " + parameters;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse(new FacebookRequestError(-1, why), null));
            }
        });
    }
}
