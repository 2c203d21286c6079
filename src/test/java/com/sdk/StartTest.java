/*
 * Runs two tests after SdkTestBase has started AppActivity against the local server and waited for
 * the login dialog's web view to load login.php.
 */
package com.sdk;

import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends SdkTestBase {

    @Test
    public void appActivityInitsTheSdkAndItsLoginDialogLoadsTheLoginPage() {
        assertTrue(logged("AppActivity", "init success"));
        String url = loadedUrl(ShadowDialog.getLatestDialog(), R.id.wb);
        assertTrue(url, url.startsWith(server.baseUrl() + "/login.php?client_id=10001"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theGameStartsAgainAfterTheSystemDestroysItsActivityWhileTheLoginPageShows() throws Exception {
        // The token is read before destroy so that closeAll can still find the windows this
        // activity owns, the login dialog among them.
        IBinder token = activity.getWindow().getAttributes().token;
        controller.pause().stop().destroy();
        // as the system does on a device: it removes the windows that the destroyed activity still owns
        WindowManagerGlobal.getInstance().closeAll(token, activity.getClass().getName(), "Activity");
        // Calling startGame again replaces controller and activity, so the @After teardown
        // destroys the new activity, not the one already destroyed.
        startGame();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
