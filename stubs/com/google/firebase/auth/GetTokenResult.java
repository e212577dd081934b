// Stand-in for Firebase Auth, which is not rebuilt here: the id token the sign-in screen gave.
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
