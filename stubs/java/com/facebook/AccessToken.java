/* Stand-in for the Facebook SDK's AccessToken: no Facebook login exists on this machine. */
package com.facebook;

import android.util.Log;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
    private static final String TAG = "AccessToken";

    private final Set<String> permissions;

    private AccessToken(Set<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * No one is logged in here, so there is no token.
     */
    public static AccessToken getCurrentAccessToken() {
        Log.i(TAG, "getCurrentAccessToken -> null (no Facebook login)");
        return null;
    }

    public static boolean isCurrentAccessTokenActive() {
        Log.i(TAG, "isCurrentAccessTokenActive -> false (no Facebook login)");
        return false;
    }

    public Set<String> getPermissions() {
        return Collections.unmodifiableSet(permissions);
    }
}
