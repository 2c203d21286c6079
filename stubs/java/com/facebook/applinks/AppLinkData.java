/* Stand-in for the Facebook SDK's AppLinkData: there is no deferred app link on this machine. */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AppLinkData {
    private static final String TAG = "AppLinkData";

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /**
     * Answers at once, with null: no deferred link.
     */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        Log.i(TAG, "fetchDeferredAppLinkData -> null (no deferred app link)");
        // Calls back synchronously, unlike the real SDK's background fetch.
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
