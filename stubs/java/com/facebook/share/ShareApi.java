/* Stand-in for the Facebook SDK's ShareApi: sharing without a dialog needs a publish permission, which no one has here. */
package com.facebook.share;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    private static final String TAG = "ShareApi";

    private ShareApi() {
    }

    public static void share(ShareContent shareContent, FacebookCallback<Sharer.Result> callback) {
        Log.i(TAG, "share " + shareContent + " -> onError (no publish permission here)");
        callback.onError(new FacebookException("No publish permission here: Facebook login is not available"));
    }
}
