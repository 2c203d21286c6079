/*
 * Tests the float menu the SDK shows after a page login. It covers what each grid position opens
 * (web-dialog pages, the share activity, Facebook views, a browser chooser, logout), the red dot
 * that hasBind clears, URL encoding, an empty menu config and the two config errors. Most tests
 * start from loginFromPage, whose result is used as the shown FloatView. They drive it through
 * tap, which clicks a grid position and idles the main looper so posted work runs before the
 * asserts.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.sdk.activity.FaceBookShareActivity;
import com.sdk.data.SdkApi;
import com.sdk.data.SdkData;
import com.sdk.view.FloatBean;
import com.sdk.view.FloatView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashMap;

public class FloatMenuTest extends SdkTestBase {

    /** A tap on the menu cell at position, as the grid reports it. */
    private static void tap(FloatView menu, int position) {
        // The grid itself is passed as parent and the clicked view as null, so the test relies on
        // the handler using only the position; the id 0 plays no part in the asserts.
        menu.onItemClick(menu.findViewById(R.id.sdk_gv), null, position, 0);
        idle();
    }

    private static String webDialogUrl() {
        // Reads what the web view with id wb in the most recently shown dialog loaded; each tap
        // that opens a page is checked through this right after it.
        return loadedUrl(ShadowDialog.getLatestDialog(), R.id.wb);
    }

    @Test
    public void closeFloatHidesTheMenuAndShowFloatFetchesAndShowsItAgain() {
        FloatView menu = loginFromPage("closer");
        // closeFloat takes effect after one idle, while showFloat shows the menu only later, so
        // the second check is polled with waitFor.
        sdk.closeFloat();
        idle();
        assertFalse(menu.isShowing());
        sdk.showFloat();
        waitFor(() -> menu.isShowing());
    }

    @Test
    public void userKfAndActEntriesOpenTheirPagesInTheWebDialog() {
        FloatView menu = loginFromPage("webby");
        String base = server.baseUrl();
        // Positions 0, 1 and 2 open user.php, kf.php and act.php in the web dialog; the account in
        // the first URL is the one just logged in.
        tap(menu, 0);
        assertEquals(base + "/user.php?center=123&client_id=10001&platform=android&account=webby&language="
                + SdkData.language + "&platform=android", webDialogUrl());
        tap(menu, 1);
        assertEquals(base + "/kf.php?client_id=10001&platform=android&language=" + SdkData.language
                + "&platform=android", webDialogUrl());
        tap(menu, 2);
        assertEquals(base + "/act.php?id=7&platform=android", webDialogUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linkEntriesStartTheBrowserChooserTheShareActivityAndFacebookViews() {
        FloatView menu = loginFromPage("linker");
        String base = server.baseUrl();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Registering a resolver for the exact VIEW intent on news.html gives the package manager
        // an app that can open it; the chooser asserted at the end wraps that same intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/news.html")), browser);

        tap(menu, 3); // share
        // getNextStartedActivity removes the intent it returns, so each later call reads the
        // activity started by the next tap.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceBookShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(base + "/share.php?client_id=10001&account=linker&language=" + SdkData.language,
                share.getStringExtra("SharePageLink"));

        String[] facebook = {"https://www.facebook.com/examplegame", "https://www.facebook.com/examplegame/events",
                "https://www.facebook.com/groups/examplegame", "https://www.facebook.com/examplegame/about"};
        // Taps positions 4 to 7 in turn; each must start a plain VIEW intent on the Facebook
        // address at the same index of the array.
        for (int i = 0; i < facebook.length; i++) {
            tap(menu, 4 + i); // fb, fb_events, fb_groups, fb_page
            Intent fb = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, fb.getAction());
            assertEquals(facebook[i], fb.getDataString());
        }

        tap(menu, 8); // browser_news
        // Position 8 does not start the browser directly: it starts ACTION_CHOOSER with the VIEW
        // intent for news.html carried in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(base + "/news.html", view.getDataString());
    }

    @Test
    public void outEntryLogsOutAndClosesTheMenu() {
        FloatView menu = loginFromPage("leaver");
        // Position 9 logs out; both the listener's log line and the hidden menu are checked.
        tap(menu, 9);
        assertTrue(logged("AppActivity", "account Logout success"));
        assertFalse(menu.isShowing());
    }

    @Test
    public void hasBindClearsTheUserEntrysRedDot() {
        FloatView menu = loginFromPage("binder");
        // Clicking float_iv opens the grid, and the idle lays out its cells so that getChildAt(0)
        // exists. Cell 0 starts with its red dot visible for this account, and hasBind sets it to
        // GONE.
        menu.findViewById(R.id.float_iv).performClick(); // opens the menu
        idle();
        GridView grid = menu.findViewById(R.id.sdk_gv);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.item_red).getVisibility());
        sdk.sdk_js.hasBind();
        idle();
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.item_red).getVisibility());
    }

    @Test
    public void bindCallbackAndFacebookLinksOpenTheFacebookDialog() {
        // The login dialog is captured before loginFromPage, because later calls make other
        // dialogs the latest one; its web view is used further down.
        Dialog login = ShadowDialog.getLatestDialog();
        loginFromPage("fbuser");
        sdk.sdk_js.bindCallback("auth", "net", "card", "1", "uuid", "ts", "OPEN42");
        idle();
        String url = webDialogUrl();
        // Only the start and the end of the URL are fixed, because the parameters between open_id
        // and platform are not checked here.
        assertTrue(url, url.startsWith(server.baseUrl() + "/bindFB.php?client_id=10001&account=fbuser&open_id=OPEN42&"));
        assertTrue(url, url.endsWith("&platform=android"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        WebView web = login.findViewById(R.id.wb);
        // A Facebook address met by the login page's client is handed to the latest web dialog
        // with "&platform=android" appended, so "...oauth?x=1" becomes
        // "...oauth?x=1&platform=android".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.facebook.com/dialog/oauth?x=1");
        idle();
        assertEquals("https://www.facebook.com/dialog/oauth?x=1&platform=android", webDialogUrl());
    }

    @Test
    public void encodeUrlDropsTabsKeepsTheUrlsDelimitersAndEncodesTheRest() {
        FloatView menu = new FloatView(activity);
        // Worked case: the tab is dropped, the space becomes %20, '+' becomes %2B and 'é' becomes
        // its two UTF-8 bytes %C3%A9, while ':', '/', '?', '=' and '&' stay as they are. Empty
        // input comes back empty, and null comes back null.
        assertEquals("http://abc.com/a%20b/x?y=1&z=%2B%C3%A9", menu.EncodeURL("http://abc.com/a b\t/x?y=1&z=+é"));
        assertEquals("", menu.EncodeURL(""));
        assertNull(menu.EncodeURL(null));
    }

    @Test
    public void setVisibleWithAnEmptyListOnlyReportsAFailure() {
        FloatView menu = new FloatView(activity);
        Recorder recorder = new Recorder();
        // A config whose list is empty: setVisible reports one failure to the listener, sets no
        // adapter and does not show the menu.
        FloatBean empty = new Gson().fromJson("{\"isbind\":\"0\",\"list\":[]}", FloatBean.class);
        menu.setVisible(empty, new HashMap<>(), recorder);
        idle();
        assertEquals(1, recorder.fails.size());
        assertTrue(recorder.successes.isEmpty());
        assertNull(((GridView) menu.findViewById(R.id.sdk_gv)).getAdapter());
        assertFalse(menu.isShowing());
    }

    @Test
    public void floatConfigErrorsReachTheLoginListenerAndAToast() throws Exception {
        // With an empty account, showFloat fails with the first message, which reaches both the
        // login listener's log and a toast.
        SdkData.account = "";
        sdk.showFloat();
        waitFor(() -> logged("AppActivity", "login fail: sdk服务端未配置悬浮窗，登陆失败"));
        waitFor(() -> "sdk服务端未配置悬浮窗，登陆失败".equals(ShadowToast.getTextOfLatestToast()));

        int port;
        // Binding port 0 and then closing the socket yields a local port with nothing listening,
        // so the config request cannot connect. The non-empty account gets past the first check,
        // so the second message is expected.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SdkApi.baseUrl = "http://127.0.0.1:" + port;
        SdkData.account = "nobody";
        sdk.showFloat();
        waitFor(() -> logged("AppActivity", "login fail: sdk悬浮窗配置解析失败，登陆失败"));
        waitFor(() -> "sdk悬浮窗配置解析失败，登陆失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
