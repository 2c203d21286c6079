/* Stand-in for the Facebook SDK's ShareDialog: no Facebook app is here, so content is kept and logged, and nothing is shown. */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private static final String TAG = "ShareDialog";
    /** The request code used by registerCallback without one. */
    private static final int DEFAULT_REQUEST_CODE = 0xFB01;

    private static volatile ShareContent lastShownContent;
    private static volatile int lastRequestCode;

    /** The request code this dialog's result comes back under. */
    private int requestCode = DEFAULT_REQUEST_CODE;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        registerCallback(callbackManager, callback, DEFAULT_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback,
                                 int requestCode) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        Log.i(TAG, "registerCallback requestCode=" + requestCode);
        this.requestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, callback, new Sharer.Result());
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        Log.i(TAG, "canShow " + contentType.getSimpleName() + " -> true");
        return true;
    }

    public static void show(Activity activity, ShareContent shareContent) {
        new ShareDialog(activity).show(shareContent);
    }

    /**
     * Keeps and logs the content; no dialog is shown and no callback fires from here.
     */
    public void show(ShareContent shareContent) {
        lastShownContent = shareContent;
        lastRequestCode = requestCode;
        Log.i(TAG, "show " + shareContent + " requestCode=" + requestCode);
    }

    /** The request code that the last shown dialog's result comes back under. */
    public static int getLastRequestCode() {
        return lastRequestCode;
    }

    /** The content of the last show call on any dialog, or null. */
    public static ShareContent getLastShownContent() {
        return lastShownContent;
    }
}
