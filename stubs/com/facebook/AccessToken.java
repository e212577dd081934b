// Stand-in for the Facebook SDK, which is not rebuilt here (nor its server): the token that
// the last login gave, built only from what the login screen handed back.
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static AccessToken current;
    private final String userId;
    private final String token;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, String userId, Set<String> permissions, Set<String> declinedPermissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
        this.declinedPermissions = declinedPermissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }
}
