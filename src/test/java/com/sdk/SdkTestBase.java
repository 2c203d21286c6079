package com.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.sdk.data.SdkApi;
import com.sdk.server.SdkServer;
import com.sdk.view.FloatView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as the program does (AppActivity against the stand-in server) before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static SdkServer server;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected SdkPlatform sdk;

    @BeforeClass
    public static void startServer() {
        // The server lives for the whole class, and tests read its address back through baseUrl()
        // rather than assuming a port.
        server = SdkServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() throws Exception {
        // Must be set before the activity is built below, since building it starts the game.
        SdkApi.baseUrl = server.baseUrl();
        // The server is shared by every test of the class, so the notice a test set is cleared
        // here.
        server.setNotice("");
        // Granted before setup() so the activity starts with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread.sleep(600); // past ToolUtils.isFastClick's interval since the last test's login
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        sdk = SdkPlatform.getInstance();
        // Startup counts as done once the latest dialog's web view has loaded the login page.
        waitFor(() -> loadedUrl(ShadowDialog.getLatestDialog(), R.id.wb).contains("/login.php"));
    }

    @After
    public void stopGame() {
        // Tear down fully so the next test builds a fresh activity; idle() then runs what
        // destroying posted.
        controller.pause().stop().destroy();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the SDK's threads and the main looper run until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // 200 rounds with a 50 ms sleep each give the 10 s, not counting time spent idling. The
        // condition is checked after each idle, so work posted to the main looper counts once it
        // has run.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** The URL that the web view of a dialog last loaded, "" when there is none. */
    protected static String loadedUrl(Dialog dialog, int webViewId) {
        // A missing dialog, view or load all give "", so callers can use contains() without null
        // checks. The view must be a WebView or the cast throws.
        WebView web = dialog == null ? null : (WebView) dialog.findViewById(webViewId);
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    protected static FloatView shownFloat() {
        // Only a FloatView that is still showing counts, and the first one found wins; null when
        // there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FloatView && dialog.isShowing()) {
                return (FloatView) dialog;
            }
        }
        return null;
    }

    /** The page's script logs the player in, and the float menu comes up with the server's entries. */
    protected FloatView loginFromPage(String name) {
        // Does what the page's script would do: the name "ann" sends "auth-ann", "ann" and
        // "pw-ann".
        sdk.sdk_js.afterLogin("auth-" + name, name, "pw-" + name, "0", "0");
        waitFor(() -> shownFloat() != null);
        return shownFloat();
    }

    /** Whether the server got a report on the path holding the fragment. */
    protected static boolean reported(String path, String fragment) {
        // A report starts with its path and a space, so path "/pay" does not match a "/pay2 ..."
        // report. The fragment may sit anywhere in it.
        return server.reports().stream().anyMatch(r -> r.startsWith(path + " ") && r.contains(fragment));
    }

    /** Whether one log line of the tag holds all the fragments. */
    protected static boolean logged(String tag, String... fragments) {
        // All the fragments must be in one line. With no fragments, any line of the tag counts,
        // and a tag with no lines gives false.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String f : fragments) {
                all &= item.msg.contains(f);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Keeps what the SDK reports to a listener. */
    protected static class Recorder implements IListener {
        public final List<String> successes = new ArrayList<>();
        public final List<String> fails = new ArrayList<>();

        @Override
        public void onSuccess(String s) {
            successes.add(s);
        }

        @Override
        public void onFail(String s) {
            fails.add(s);
        }
    }
}
