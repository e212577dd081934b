// Stand-in for the Facebook SDK, which is not rebuilt here (nor its server): a Graph answer.
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError error;
    private final String rawResponse;

    public GraphResponse(FacebookRequestError error, String rawResponse) {
        this.error = error;
        this.rawResponse = rawResponse;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
