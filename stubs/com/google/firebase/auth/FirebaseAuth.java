// Stand-in for Firebase Auth, which is not rebuilt here: holds the current user, whom the
// FirebaseUI stand-in sets from a successful sign-in screen result (for this process only).
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Plumbing for the FirebaseUI stand-in. */
    public void signIn(FirebaseUser user) {
        currentUser = user;
    }

    public void signOut() {
        currentUser = null;
    }
}
