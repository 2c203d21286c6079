/* Stand-in for the Facebook SDK's FacebookSdk: only records that initialization was asked for. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize");
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
