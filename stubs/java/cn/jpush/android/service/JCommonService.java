/* Stand-in for JPush's JCommonService: push delivery is not rebuilt, so the service binds to nothing. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class JCommonService extends Service {
    private static final String TAG = "JCommonService";

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind " + intent + " -> null (no push delivery here)");
        return null;
    }
}
