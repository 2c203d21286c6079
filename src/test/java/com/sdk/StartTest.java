package com.sdk;

import static org.junit.Assert.assertTrue;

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
}
