/*
 * Tests the SDK's main flows against the local server: init, login from the page and through the
 * Facebook callback, and the notice shown before login. It also covers the saved-accounts file
 * that the page reads and edits, logout and switch, which pages get the JavaScript bridge, and the
 * float menu across pause and resume. Helpers read the saved accounts out of getUser's JSON, match
 * server reports to an account, compare the menu size with the float config, and wait for fresh
 * login dialogs.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.sdk.activity.FaceBookShareActivity;
import com.sdk.server.SdkServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdkFlowTest extends SdkTestBase {

    /** The names in the accounts file's "lists", in their order, kept to the given ones. */
    private static List<String> saved(String userJson, String... only) throws Exception {
        // "lists" holds a JSON array encoded as a string, so it is read with getString and parsed
        // a second time.
        JSONArray lists = new JSONArray(new JSONObject(userJson).getString("lists"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lists.length(); i++) {
            String name = lists.getJSONObject(i).getString("name");
            // Only the given names are kept, in file order, so other saved accounts do not affect
            // the comparisons; for example, lists [c, x, b] with only {b, c} gives [c, b].
            if (Arrays.asList(only).contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static boolean deviceReported(String account) {
        // The trailing "&" keeps "account=acc_a&" from matching a report for "acc_a2". The report
        // is awaited for up to 3 s, and it must then be one sent to /api/device.
        if (!server.awaitReport("account=" + account + "&", 3000)) {
            return false;
        }
        return reported("/api/device", "account=" + account + "&");
    }

    private static int floatEntries() throws Exception {
        // Counts the entries of float_config.json, read from SdkServer's resources, so the
        // menu-size check follows that file.
        try (InputStream in = SdkServer.class.getResourceAsStream("/server/float_config.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("list").length();
        }
    }

    private static int menuEntries() {
        return ((GridView) shownFloat().findViewById(R.id.sdk_gv)).getAdapter().getCount();
    }

    /** Waits until a dialog other than the given one loads login.php. */
    private static Dialog waitForNewLoginDialog(Dialog old) {
        // The latest dialog stays the old one until a new one is shown, so a new identity, the
        // showing state and a loaded login.php are all required.
        waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing()
                && loadedUrl(ShadowDialog.getLatestDialog(), R.id.wb).contains("/login.php"));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void initReportsSuccessAndFailsWithoutClientId() {
        Recorder ok = new Recorder();
        // The clientId "10001" gives exactly one success carrying the init_success text. An empty
        // clientId gives no success and one failure that starts with init_fail and mentions
        // "clientId is null".
        sdk.init(activity, "10001", "1", 0, null, null, null, ok);
        assertEquals(Arrays.asList(activity.getString(R.string.init_success)), ok.successes);

        Recorder bad = new Recorder();
        sdk.init(activity, "", "1", 0, null, null, null, bad);
        assertTrue(bad.successes.isEmpty());
        assertEquals(1, bad.fails.size());
        String fail = bad.fails.get(0);
        assertTrue(fail, fail.startsWith(activity.getString(R.string.init_fail)) && fail.contains("clientId is null"));
    }

    @Test
    public void loginFromPageSavesReportsAnswersAndShowsTheFloatMenu() throws Exception {
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        loginFromPage("flowuser");
        assertTrue(logged("AppActivity", "login success: auth-flowuser"));
        assertTrue(deviceReported("flowuser"));
        assertEquals(Arrays.asList("flowuser"), saved(sdk.sdk_js.getUser(), "flowuser"));
        assertEquals(floatEntries(), menuEntries());

        // The menu is closed first, so the wait below sees the menu shown by loginCallback and not
        // the one left from the page login.
        sdk.closeFloat();
        waitFor(() -> shownFloat() == null);
        // The Facebook callback closes the login dialog, reports the device, saves the account and
        // shows a menu of the same size, just as the page login does.
        sdk.sdk_js.loginCallback("fb123", "auth-fb", "Fb User", "1", "fbflow", "pw-fb", "0");
        waitFor(() -> shownFloat() != null);
        assertFalse(loginDialog.isShowing());
        assertTrue(logged("AppActivity", "login success: auth-fb"));
        assertTrue(deviceReported("fbflow"));
        assertEquals(Arrays.asList("fbflow"), saved(sdk.sdk_js.getUser(), "fbflow"));
        assertEquals(floatEntries(), menuEntries());
    }

    @Test
    public void noticeShowsBeforeLoginAndItsCloseOpensTheLogin() throws Exception {
        // The notice setting is reset in finally, even when an assertion fails.
        server.setNotice(server.baseUrl() + "/notice.html");
        try {
            Thread.sleep(600);
            sdk.login(new Recorder());
            // login shows the notice before any login dialog; closing it through rl_close opens a
            // new login page for client 10001.
            waitFor(() -> shownNoticeDialogs().size() == 1 && shownNoticeDialogs().get(0).isShowing());
            Dialog notice = shownNoticeDialogs().get(0);
            assertEquals(server.baseUrl() + "/notice.html", loadedUrl(notice, R.id.web_content));

            notice.findViewById(R.id.rl_close).performClick();
            Dialog login = waitForNewLoginDialog(notice);
            assertFalse(notice.isShowing());
            assertTrue(loadedUrl(login, R.id.wb).startsWith(server.baseUrl() + "/login.php?client_id=10001"));
        } finally {
            server.setNotice("");
        }
    }

    private static List<Dialog> shownNoticeDialogs() {
        // getShownDialogs keeps dialogs that were shown earlier even after they are dismissed, so
        // this list counts every notice ever shown, and isShowing is checked separately.
        List<Dialog> notices = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (loadedUrl(d, R.id.web_content).contains("/notice.html")) {
                notices.add(d);
            }
        }
        return notices;
    }

    @Test
    public void pageManagesTheSavedAccounts() throws Exception {
        loginFromPage("acc_a");
        loginFromPage("acc_b");
        assertEquals(2, saved(sdk.sdk_js.getUser(), "acc_a", "acc_b").size());
        // The last user is the most recent login. changeUser makes acc_a the last user, with its
        // password stored under "psw".
        assertEquals("acc_b", new JSONObject(sdk.sdk_js.getLastUser()).getString("name"));

        sdk.sdk_js.changeUser("acc_a", "pw-acc_a");
        JSONObject last = new JSONObject(sdk.sdk_js.getLastUser());
        assertEquals("acc_a", last.getString("name"));
        assertEquals("pw-acc_a", last.getString("psw"));

        // updateUser returns the file's JSON after renaming acc_a to acc_a2 with a new password.
        // The names are sorted because only membership is checked here.
        List<String> renamed = saved(sdk.sdk_js.updateUser("acc_a", "acc_a2", "pw-a2"), "acc_a", "acc_a2", "acc_b");
        renamed.sort(null);
        assertEquals(Arrays.asList("acc_a2", "acc_b"), renamed);

        // removeUser also returns the updated JSON, and a fresh getUser gives the same result.
        String removed = sdk.sdk_js.removeUser("acc_b");
        assertEquals(Arrays.asList("acc_a2"), saved(removed, "acc_a", "acc_a2", "acc_b"));
        assertEquals(Arrays.asList("acc_a2"), saved(sdk.sdk_js.getUser(), "acc_a", "acc_a2", "acc_b"));
    }

    @Test
    public void logoutAndSwitchReachTheirListenersAndCloseTheFloatMenu() throws Exception {
        Dialog startLogin = ShadowDialog.getLatestDialog();
        loginFromPage("flowout");
        Thread.sleep(600);
        // Logout closes the first login dialog and the menu, opens a new login dialog, and logs
        // the logout_success text after an "account " prefix.
        sdk.sdkLogout();
        Dialog afterLogout = waitForNewLoginDialog(startLogin);
        assertFalse(startLogin.isShowing());
        assertNull(shownFloat());
        assertTrue(logged("AppActivity", "account " + activity.getString(R.string.logout_success)));

        loginFromPage("flowswitch");
        Thread.sleep(600);
        // Switching from the page likewise opens a login dialog newer than the one from logout,
        // and logs "account change".
        sdk.sdk_js.userSwitch();
        waitForNewLoginDialog(afterLogout);
        assertFalse(afterLogout.isShowing());
        assertNull(shownFloat());
        assertTrue(logged("AppActivity", "account change"));
    }

    @Test
    public void switchFromThePageWithoutAChangeListenerClosesTheSdksWindows() {
        Dialog startLogin = ShadowDialog.getLatestDialog();
        // With no change listener, userSwitch still closes the menu and the login dialog after one
        // idle.
        sdk.setChangeListener(null);
        loginFromPage("flownolistener");
        sdk.sdk_js.userSwitch();
        idle();
        assertNull(shownFloat());
        assertFalse(startLogin.isShowing());
    }

    @Test
    public void theWebDialogsBridgeStaysOnTheSdkServersPages() {
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.wb);
        // The same server and port under the host name "localhost" is loaded but gets neither
        // bridge. So the check goes by the URL's host text, not by the address it reaches.
        String foreign = server.baseUrl().replace("127.0.0.1", "localhost") + "/news.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, foreign);
        assertEquals(foreign, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("SDK"));
        assertNull(shadowOf(web).getJavascriptInterface("jsObject"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/news.html");
        assertNotNull(shadowOf(web).getJavascriptInterface("SDK"));
        assertNotNull(shadowOf(web).getJavascriptInterface("jsObject"));

        Intent link = new Intent(activity, FaceBookShareActivity.class).putExtra("SharePageLink", server.baseUrl() + "/share.php");
        WebView share = Robolectric.buildActivity(FaceBookShareActivity.class, link).setup().get().findViewById(R.id.wb);
        shadowOf(share).getWebViewClient().shouldOverrideUrlLoading(share, foreign);
        assertEquals(foreign, shadowOf(share).getLastLoadedUrl());
        assertNull(shadowOf(share).getJavascriptInterface("SDK"));
    }

    @Test
    public void floatMenuHidesOnPauseAndShowsOnResume() {
        loginFromPage("flowlife");
        // controller drives the activity's lifecycle: pausing hides the menu, and resuming shows
        // it again.
        controller.pause();
        idle();
        assertNull(shownFloat());
        controller.resume();
        idle();
        assertTrue(shownFloat() != null);
    }

    @Test
    public void savedAccountsKeepTheirOrderAcrossSaveAndLoad() throws Exception {
        loginFromPage("ord_a");
        loginFromPage("ord_b");
        loginFromPage("ord_c");
        // the file lists the accounts newest first
        List<String> order = saved(sdk.sdk_js.getUser(), "ord_a", "ord_b", "ord_c");
        assertEquals(Arrays.asList("ord_c", "ord_b", "ord_a"), order);

        // a new save reads the file back first; a saved name keeps its place and takes the new password
        sdk.sdk_js.afterLogin("auth", "ord_a", "pw-new", "0", "0");
        String user = sdk.sdk_js.getUser();
        assertEquals(order, saved(user, "ord_a", "ord_b", "ord_c"));
        JSONArray lists = new JSONArray(new JSONObject(user).getString("lists"));
        for (int i = 0; i < lists.length(); i++) {
            if (lists.getJSONObject(i).getString("name").equals("ord_a")) {
                // Inside the file the password key is "pass", while getLastUser uses "psw".
                assertEquals("pw-new", lists.getJSONObject(i).getString("pass"));
            }
        }
    }

    @Test
    public void aLoginCalledTwiceAtOnceIsDropped() throws Exception {
        server.setNotice(server.baseUrl() + "/notice.html");
        try {
            Thread.sleep(600);
            sdk.login(new Recorder());
            // The second call comes straight after the first and is dropped. The 500 ms sleep and
            // the idle give a second notice time to appear before the count is checked.
            sdk.login(new Recorder());
            waitFor(() -> shownNoticeDialogs().size() == 1);
            Thread.sleep(500);
            idle();
            // a second request would show a second notice, or close the one shown
            assertEquals(1, shownNoticeDialogs().size());
            assertTrue(shownNoticeDialogs().get(0).isShowing());

            // After another 600 ms a new login is accepted again and shows a second notice. The
            // count reaches 2 because shown dialogs stay in the list.
            Thread.sleep(600);
            sdk.login(new Recorder());
            waitFor(() -> shownNoticeDialogs().size() == 2);
        } finally {
            server.setNotice("");
        }
    }
}
