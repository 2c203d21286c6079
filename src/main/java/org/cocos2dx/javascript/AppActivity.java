/*
 * Wires the game's activity to the SdkPlatform singleton. onCreate sets up the image loader, hands
 * the activity to the SDK, registers one listener for both account changes and logouts, and starts
 * init; only a successful init starts login. Each lifecycle callback and activity result is passed
 * on to the SDK, and the back key asks the SDK to show its exit prompt, the activity finishing
 * only when that prompt reports success.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sdk.IListener;
import com.sdk.R;
import com.sdk.SdkPlatform;
import com.sdk.image.ImageLoader;

/**
 * The game's activity: starts the SDK, shows its login, and hands it the lifecycle.
 */
public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";

    /**
     * Shared by the first login and every later one; it only logs the outcome.
     */
    private final IListener loginListener = new IListener() {
        @Override
        public void onSuccess(String s) {
            Log.i(TAG, "login success: " + s);
        }

        @Override
        public void onFail(String s) {
            Log.i(TAG, "login fail: " + s);
        }
    };

    // A switch of account or a logout shows the login again.
    private final IListener reLoginListener = new IListener() {
        @Override
        public void onSuccess(String s) {
            Log.i(TAG, "account " + s);
            // Shows the login again with the same listener as the first login.
            SdkPlatform.getInstance().login(loginListener);
        }

        @Override
        public void onFail(String s) {
            Log.i(TAG, "account " + s);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.init(getApplication());
        SdkPlatform sdk = SdkPlatform.getInstance();
        sdk.onCreate(this);
        // Both listeners are set before init, so they are in place by the time login can first
        // run.
        sdk.setChangeListener(reLoginListener);
        sdk.setLogoutListener(reLoginListener);
        // The client and game ids are read from the app's string resources, so each build sets
        // them there.
        sdk.init(this, getString(R.string.sdk_client_id), getString(R.string.sdk_game_id), 0, null, null, null, new IListener() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "init success: " + s);
                SdkPlatform.getInstance().login(loginListener);
            }

            @Override
            public void onFail(String s) {
                Log.i(TAG, "init fail: " + s);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, while the activity is still whole.
        SdkPlatform.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly: on onFail the activity stays open and the game
        // keeps running.
        SdkPlatform.getInstance().onShowExit(this, new IListener() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "exit: " + s);
                finish();
            }

            @Override
            public void onFail(String s) {
                Log.i(TAG, "exit: " + s);
            }
        });
    }
}
