/* Stand-in for the AppsFlyer SDK's AppsFlyerLib: events are only logged, nothing is sent to AppsFlyer. */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final String PREFS_NAME = "appsflyer_stand_in";
    private static final String KEY_UID = "appsflyer_uid";

    private static AppsFlyerLib instance;

    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * Only logs the key: nothing starts and no launch is reported, unlike AppsFlyer's SDK, which
     * begins sending data from start.
     */
    public void start(Context context, String devKey) {
        Log.i(TAG, "start devKey=" + devKey);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
        customerUserId = id;
    }

    /**
     * Made once and kept in the context's SharedPreferences, so it survives restarts.
     */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString(KEY_UID, uid).commit();
            Log.i(TAG, "getAppsFlyerUID -> " + uid + " (new)");
        } else {
            Log.i(TAG, "getAppsFlyerUID -> " + uid);
        }
        return uid;
    }
}
