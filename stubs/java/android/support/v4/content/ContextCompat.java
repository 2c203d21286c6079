/* Stand-in for the support library's ContextCompat: the support-v4 r7 jar on the classpath has no ContextCompat. */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;
import android.util.Log;

public class ContextCompat {
    private static final String TAG = "ContextCompat";

    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
        // Logs each check, which the support library does not.
        Log.i(TAG, "checkSelfPermission " + permission + " -> " + result);
        return result;
    }
}
