/* Stand-in for the Facebook SDK's callback manager implementation: keeps one callback per request code. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * What CallbackManager.Factory.create() returns. ShareDialog and LoginManager register into it;
 * onActivityResult hands RESULT_OK to onSuccess and anything else to onCancel.
 */
public final class CallbackManagerImpl implements CallbackManager {
    private static final String TAG = "CallbackManagerImpl";

    private final Map<Integer, Registration<?>> callbacks = new HashMap<>();

    CallbackManagerImpl() {
    }

    /**
     * Registers callback for requestCode, replacing any earlier one; successResult is what
     * onSuccess receives.
     */
    public synchronized <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback,
                                                       RESULT successResult) {
        Log.i(TAG, "registerCallback requestCode=" + requestCode + " result type="
                + (successResult == null ? null : successResult.getClass().getName()));
        callbacks.put(requestCode, new Registration<>(callback, successResult));
    }

    /**
     * The data intent is ignored and onError is never called, whereas in the Facebook SDK the
     * registered callback reads the result from data and can report errors.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration;
        synchronized (this) {
            registration = callbacks.get(requestCode);
        }
        if (registration == null) {
            Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode
                    + " -> no callback registered");
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " -> onSuccess");
        } else {
            Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " -> onCancel");
        }
        registration.deliver(resultCode);
        return true;
    }

    private static final class Registration<RESULT> {
        private final FacebookCallback<RESULT> callback;
        private final RESULT successResult;

        Registration(FacebookCallback<RESULT> callback, RESULT successResult) {
            this.callback = callback;
            this.successResult = successResult;
        }

        void deliver(int resultCode) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(successResult);
            } else {
                callback.onCancel();
            }
        }
    }
}
