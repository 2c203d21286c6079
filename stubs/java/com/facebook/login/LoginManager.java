/* Stand-in for the Facebook SDK's LoginManager: Facebook login is not available on this machine. */
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";
    /** The request code the login callback is registered under in the CallbackManager. */
    private static final int LOGIN_REQUEST_CODE = 0xFB00;

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        Log.i(TAG, "registerCallback requestCode=" + LOGIN_REQUEST_CODE);
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, callback, new LoginResult());
    }

    /**
     * No login can happen here: the registered callback gets onError at once.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "logInWithReadPermissions " + permissions + " -> onError (Facebook login is not available here)");
        FacebookCallback<LoginResult> current = callback;
        if (current != null) {
            current.onError(new FacebookException("Facebook login is not available here"));
        }
    }
}
