/*
 * Starts the game's AppActivity under Robolectric with the SDK pointed at a local SdkServer. It
 * lets the activity's startup work run for about five seconds, then prints the URL that the latest
 * dialog's web view loaded, or "nothing".
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.sdk.R;
import com.sdk.data.SdkApi;
import com.sdk.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the game's AppActivity in Robolectric, its host here, against the stand-in
 * server on 127.0.0.1, and prints what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Port 0 lets the server pick a free port. SdkApi.baseUrl is set from it before the
        // activity is built, so the startup sees the local address.
        SdkServer server = SdkServer.start(0);
        try {
            SdkApi.baseUrl = server.baseUrl();
            // The storage permission is granted beforehand, so the activity starts with it already
            // held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(AppActivity.class).setup();
            // Fifty rounds of a 100 ms real sleep and a main-looper idle give background replies
            // time to arrive, then run the work they posted to the main thread.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog is null when no dialog was shown, and then the print falls back to
            // "nothing".
            WebView page = dialog == null ? null : (WebView) dialog.findViewById(R.id.wb);
            System.out.println("[AppStart] login dialog loaded: " + (page == null ? "nothing" : shadowOf(page).getLastLoadedUrl()));
        } finally {
            server.stop();
        }
    }
}
