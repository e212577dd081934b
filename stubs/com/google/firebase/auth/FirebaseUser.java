// Stand-in for Firebase Auth, which is not rebuilt here: a user as the sign-in screen's result
// described it. There is no server, so the token is the one the screen gave; a user it gave none
// has none to get, and the token task fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;
    private final String email;
    private final String idToken;

    public FirebaseUser(String uid, String phoneNumber, String email, String idToken) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.idToken = idToken;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (idToken == null) {
            return Tasks.forException(new IllegalStateException("no ID token"));
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
