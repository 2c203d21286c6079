/*
 * Tests the SDK's services outside login and pay: the exit dialog on back press, game and device
 * reports to the server, AppsFlyer and Facebook event logging, and Facebook sharing through the
 * SDK and through FaceBookShareUtils. It also covers the page utilities reached through sdk_js,
 * Bugly init, MyService and MyGridView. Results are read from started intents, dialogs, log lines
 * by tag, server reports, and the clipboard, files and broadcasts of the Robolectric application.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.share.widget.ShareDialog;
import com.sdk.data.SdkData;
import com.sdk.dialog.ExitDialog;
import com.sdk.share.FaceBookShareUtils;
import com.sdk.share.IShareInfo;
import com.sdk.share.IShareListener;
import com.sdk.share.IShareType;
import com.sdk.view.MyGridView;

import org.cocos2dx.javascript.MyService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.LongSupplier;

public class SdkServicesTest extends SdkTestBase {

    @Test
    public void backPressShowsTheExitDialogWithTheServersAdAndItsButtonsReachTheListener() {
        // The exit dialog is opened only once SdkData holds the exit picture address from the
        // server, so the dialog shows that picture.
        waitFor(() -> SdkData.getInstance().exitImg.equals(server.baseUrl() + "/pic/exit.png"));
        activity.onBackPressed();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.dialog_exit_image);
        // The image counts as loaded once it holds a drawable other than a plain ColorDrawable.
        waitFor(() -> {
            Drawable d = image.getDrawable();
            return d != null && !(d instanceof ColorDrawable);
        });
        // Cancel dismisses the dialog, logs "exit: Continue" and leaves the activity running.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(logged("AppActivity", "exit: Continue"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        // Tapping the picture opens the server's exit.html in a VIEW intent and dismisses the
        // dialog.
        dialog.findViewById(R.id.dialog_exit_image).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.baseUrl() + "/exit.html", link.getDataString());
        assertFalse(dialog.isShowing());

        activity.onBackPressed();
        ((ExitDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_exit).performClick();
        assertTrue(logged("AppActivity", "exit: Exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameReportsPostTheirFieldsToTheServer() {
        sdk.setGameInfo(701, "user-r", 17);
        sdk.onUserLogin(702, "user-l");
        sdk.addDevice(703);
        // A report reads as the path, a space, then the form body. For example, setGameInfo(701,
        // "user-r", 17) gives "/api/add_role
        // client_id=10001&server_id=701&user_id=user-r&role_id=17". Each report is awaited for up
        // to 5 s, and for the last three only a fragment is checked.
        assertTrue(server.awaitReport("/api/add_role client_id=10001&server_id=701&user_id=user-r&role_id=17", 5000));
        assertTrue(server.awaitReport("/api/on_login client_id=10001&server_id=702&user_id=user-l", 5000));
        assertTrue(server.awaitReport("/api/add_device client_id=10001&server_id=703", 5000));
        assertTrue(server.awaitReport("/api/fb_ads appid=", 5000));
        assertTrue(server.awaitReport("service=sdk.fb.role", 5000));
        assertTrue(server.awaitReport("service=sdk.fb.login", 5000));
    }

    @Test
    public void gameEventsReachAppsFlyerAndFacebook() {
        sdk.GameUserCompleteTutorial();
        sdk.GameUserVIP(3);
        sdk.GameUserLevel(5, "s9", "1200", "r77");
        sdk.CreateRoleSuc(9, "1300", "game-acc", "r78");
        sdk.StartDownLoad();
        sdk.EndDownLoad();
        // Every event is checked under the AppsFlyerLib tag; the tutorial, VIP and level events
        // are also checked under AppEventsLogger.
        assertTrue(logged("AppsFlyerLib", "logEvent af_tutorial_completion"));
        assertTrue(logged("AppEventsLogger", "logEvent fb_mobile_tutorial_completion {fb_success=1}"));
        // The trailing space in "af_vip_3 " keeps it from matching a longer name such as
        // "af_vip_30"; the same holds for the level and create-role names.
        assertTrue(logged("AppsFlyerLib", "logEvent af_vip_3 ", "vip=3"));
        assertTrue(logged("AppEventsLogger", "logEvent vip3"));
        assertTrue(logged("AppsFlyerLib", "logEvent af_level_5 ", "level=5", "server_id=s9", "power=1200", "role_id=r77"));
        assertTrue(logged("AppEventsLogger", "logEvent fb_mobile_level_achieved {fb_level=5}"));
        assertTrue(logged("AppsFlyerLib", "logEvent af_create_role ", "server_id=9", "power=1300",
                "game_account=game-acc", "role_id=r78"));
        assertTrue(logged("AppsFlyerLib", "logEvent af_start_download"));
        assertTrue(logged("AppsFlyerLib", "logEvent af_end_download"));
    }

    @Test
    public void facebookShareGoesToTheStoreWithoutTheAppAndOtherwiseShowsTheContent() throws Exception {
        IShareInfo info = new IShareInfo();
        info.type = 0;
        info.url = server.baseUrl() + "/share.html";
        info.topic = "#game";
        // Without com.facebook.katana installed, the share opens the app's Play Store details page
        // instead.
        sdk.ShareToFaceBook(activity, info, new Recorder());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.facebook.katana", store.getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        Recorder cancelled = new Recorder();
        sdk.ShareToFaceBook(activity, info, cancelled);
        assertEquals("ShareLinkContent{contentUrl=" + info.url + ", hashtag=#game, quote=null}",
                String.valueOf(ShareDialog.getLastShownContent()));
        // The share's result comes back through sdk.onActivityResult with ShareDialog's last
        // request code; RESULT_CANCELED is reported as the failure "Cancel".
        sdk.onActivityResult(ShareDialog.getLastRequestCode(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Cancel"), cancelled.fails);
        assertTrue(cancelled.successes.isEmpty());

        String web = server.baseUrl() + "/web.html";
        // An empty picture address with type 0 shares the given web address as a link with no
        // hashtag.
        sdk.sdk_js.toShareFaceBook("", "c", "q", "t", "#t", 0, web);
        idle();
        assertEquals("ShareLinkContent{contentUrl=" + web + ", hashtag=null, quote=null}",
                String.valueOf(ShareDialog.getLastShownContent()));
        // Counts the server's reports for the exit picture, to pin down when and how often it is
        // fetched.
        LongSupplier fetches = () -> server.reports().stream().filter(r -> r.startsWith("/pic/exit.png ")).count();
        long before = fetches.getAsLong();
        // The bridge call runs on a thread of its own. The count has risen by one at join and is
        // unchanged after the idle, so the fetch happens during the call and not in work posted to
        // the main looper.
        Thread bridge = new Thread(() -> sdk.sdk_js.toShareFaceBook(server.baseUrl() + "/pic/exit.png", "c", "q", "t", "#t", 1, web));
        bridge.start();
        bridge.join();
        assertEquals(before + 1, fetches.getAsLong());
        idle();
        assertEquals(before + 1, fetches.getAsLong());
        // The photo content holds the fetched picture as a bitmap.
        assertEquals("SharePhotoContent{photos=[SharePhoto{bitmap=200x120}]}",
                String.valueOf(ShareDialog.getLastShownContent()));
        // For an address with no picture, the photo falls back to a bitmap the size of the
        // activity's decor view.
        sdk.sdk_js.toShareFaceBook(server.baseUrl() + "/pic/none.png", "c", "q", "t", "#t", 1, web);
        idle();
        View decor = activity.getWindow().getDecorView();
        assertEquals("SharePhotoContent{photos=[SharePhoto{bitmap=" + decor.getWidth() + "x" + decor.getHeight() + "}]}",
                String.valueOf(ShareDialog.getLastShownContent()));
    }

    @Test
    public void shareUtilsLinkResultsReachItsListener() {
        List<String> heard = new ArrayList<>();
        // The listener records each callback with its platform code; getActivity supplies the
        // activity that the share runs in.
        FaceBookShareUtils utils = new FaceBookShareUtils(activity, new IShareListener() {
            @Override
            public void onShareSuccess(int platform) {
                heard.add("success " + platform);
            }

            @Override
            public void onShareCancel(int platform, String msg) {
                heard.add("cancel " + platform);
            }

            @Override
            public void onShareError(int platform, String error) {
                heard.add("error " + platform);
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        });
        IShareInfo link = new IShareInfo();
        link.type = IShareType.SHARE_URL;
        link.url = server.baseUrl() + "/share.html";
        utils.share(link);
        // RESULT_OK for the last request code yields exactly one callback, a success reported with
        // the SHARE_FACEBOOK code.
        utils.onActivityResult(ShareDialog.getLastRequestCode(), Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("success " + IShareType.SHARE_FACEBOOK), heard);
    }

    @Test
    public void pageUtilitiesCopySaveOpenLinksStoreScreenshotsAndSetTheLanguage() throws Exception {
        // copyCode puts the text on the clipboard as the first item of the primary clip.
        sdk.sdk_js.copyCode("gift-123");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-123", cm.getPrimaryClip().getItemAt(0).getText().toString());

        sdk.sdk_js.save_value("level", "42");
        assertEquals("42", sdk.sdk_js.get_value("level"));
        // A key that was never saved reads back as "1".
        assertEquals("1", sdk.sdk_js.get_value("never-saved"));

        String web = server.baseUrl() + "/news.html";
        sdk.sdk_js.toPhoneWebView(web, "web");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(web, opened.getDataString());
        String page = server.baseUrl() + "/Game-123/";
        // With either "web" or "facebook" as target, the address is opened unchanged in a VIEW
        // intent.
        sdk.sdk_js.toPhoneWebView(page, "facebook");
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());

        sdk.sdk_js.save_to_album("GameShots", "shot.png");
        File file = new File(Environment.getExternalStorageDirectory(), "GameShots/shot.png");
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
        boolean scanned = false;
        // The save must also broadcast ACTION_MEDIA_SCANNER_SCAN_FILE for the file's Uri, so every
        // broadcast the application sent is searched for it.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                    && Uri.fromFile(file).equals(i.getData());
        }
        assertTrue(scanned);

        sdk.sdk_js.setLanguage("fr");
        assertEquals("fr", SdkData.language);
        // The text "null" falls back to the device's default language.
        sdk.sdk_js.setLanguage("null");
        assertEquals(Locale.getDefault().getLanguage(), SdkData.language);
    }

    @Test
    public void buglyStartsMyServiceBindsNothingAndMyGridViewMeasuresAllRows() {
        // BuglyInit passes the app id and the debug flag on to the crash-report init, as its log
        // line shows.
        sdk.BuglyInit(activity, "bug-77", true);
        assertTrue(logged("CrashReport", "initCrashReport appId=bug-77 debug=true"));

        MyService service = Robolectric.buildService(MyService.class).create().get();
        assertNull(service.onBind(null));

        // Both grids get 3 columns of 12 cells, each 40 px high, which makes 4 rows and 160 px,
        // measured at exactly 300 px wide and at most 100 px high. MyGridView reports at least the
        // full 160 px, while a plain GridView stays within the 100 px limit.
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int atMost = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST);
        GridView mine = grid(new MyGridView(activity));
        mine.measure(width, atMost);
        assertTrue("" + mine.getMeasuredHeight(), mine.getMeasuredHeight() >= 4 * 40);
        GridView plain = grid(new GridView(activity));
        plain.measure(width, atMost);
        assertTrue("" + plain.getMeasuredHeight(), plain.getMeasuredHeight() <= 100);
    }

    private GridView grid(GridView grid) {
        grid.setNumColumns(3);
        // The string array only sets the count to 12; getView ignores its items and returns a
        // plain view of full width and 40 px height.
        grid.setAdapter(new ArrayAdapter<String>(activity, 0, new String[12]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = new View(activity);
                v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return v;
            }
        });
        return grid;
    }
}
