/*
 * Tests the SDK's payments after a page login. It covers the pay dialog's page and how its
 * JavaScript alerts become results, Google Play purchases checked by the server, and the wallet
 * path that launches an installed app or opens its store page. Results are collected in a
 * Recorder, and server-side effects are read from the local server's reports.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.vending.util.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class PayTest extends SdkTestBase {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * recorder.
     */
    private final Recorder recorder = new Recorder();

    /** The player logs in on the page, then the game calls pay(); returns the pay dialog. */
    private Dialog payAfterLogin(String order, String pid) throws InterruptedException {
        loginFromPage("pay");
        Thread.sleep(600);
        sdk.pay(order, "6.99", pid, recorder);
        // The pay dialog is polled for, not checked after one idle: the helper waits until the
        // latest dialog's web view has loaded topay.php and returns that dialog.
        waitFor(() -> loadedUrl(ShadowDialog.getLatestDialog(), R.id.wb).contains("/topay.php"));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void payDialogLoadsThePayPageAndItsAlertsReportTheResult() throws Exception {
        Dialog dialog = payAfterLogin("P100", "7");
        String url = loadedUrl(dialog, R.id.wb);
        // The order, amount and pid passed to pay appear as serial, amount and payType_id, next to
        // the client id 10001 and the logged-in account.
        assertTrue(url, url.startsWith(server.baseUrl() + "/topay.php?serial=P100&amount=6.99&clientid=10001&account=pay&"));
        assertTrue(url, url.contains("&payType_id=7&fbjson="));
        assertTrue(url, url.endsWith("&platform=android"));
        assertTrue(dialog.isShowing());

        WebView web = dialog.findViewById(R.id.wb);
        WebChromeClient page = shadowOf(web).getWebChromeClient();
        JsResult jsResult = new JsResult(r -> { });
        // An alert with any other text, such as "loading", leaves the dialog open and reports
        // nothing.
        page.onJsAlert(web, url, "loading", jsResult);
        assertTrue(dialog.isShowing());
        assertTrue(recorder.successes.isEmpty() && recorder.fails.isEmpty());

        // The first of the three result texts closes the dialog and reports "pay success". The
        // other two still reach the listener after the dialog is closed, as "pay fail" and then
        // "pay cancel", in that order.
        page.onJsAlert(web, url, "支付完成", jsResult);
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("pay success"), recorder.successes);
        page.onJsAlert(web, url, "支付失败", jsResult);
        page.onJsAlert(web, url, "支付取消", jsResult);
        assertEquals(Arrays.asList("pay fail", "pay cancel"), recorder.fails);
    }

    @Test
    public void googlePlayPurchaseFailsUnpaidAndSucceedsOnceVerified() throws Exception {
        payAfterLogin("G200", "gem_200");
        // The last argument false takes the Google Play path. Without allowNextPurchase the
        // purchase fails, and no pay_notify report for the order reaches the server.
        sdk.sdk_js.toGooglePay("com.game", "6.99", "G200", "gem_200", "key", false);
        waitFor(() -> !recorder.fails.isEmpty());
        assertEquals(Collections.singletonList("Payment failed"), recorder.fails);
        assertFalse(reported("/api/pay_notify", "order_id=G200"));

        // allowNextPurchase lets the next purchase of gem_200 succeed. The SDK then reports
        // success, sends the order with its sign field to the server, and posts purchase data
        // containing productId to /api/pay_notify.
        IabHelper.allowNextPurchase("gem_200");
        sdk.sdk_js.toGooglePay("com.game", "6.99", "G200", "gem_200", "key", false);
        waitFor(() -> !recorder.successes.isEmpty());
        assertEquals(Collections.singletonList("Payment success"), recorder.successes);
        assertTrue(server.reports().toString(), server.awaitReport("order_id=G200&sign=stand-in", 1000));
        assertTrue(server.reports().toString(), reported("/api/pay_notify", "\"productId\":\"gem_200\""));
        assertEquals("Payment success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletPayStartsTheInstalledWalletOrOpensItsStorePage() throws Exception {
        // With true, the wallet path is taken. While the package is not installed, it opens the
        // package's Play Store details page in com.android.vending and shows a toast.
        sdk.sdk_js.toGooglePay("com.wallet.pay", "6.99", "W400", "gem_400", "key", true);
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.wallet.pay", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("Please install the wallet app first", ShadowToast.getTextOfLatestToast());

        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.wallet.pay";
        // Once the package is installed, its MainActivity is started with the order as payload,
        // the amount, the sku and isComeGame set to "1".
        shadowOf(activity.getPackageManager()).installPackage(wallet);
        sdk.sdk_js.toGooglePay("com.wallet.pay", "6.99", "W400", "gem_400", "key", true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.wallet.pay", started.getComponent().getPackageName());
        assertEquals("com.wallet.pay.MainActivity", started.getComponent().getClassName());
        assertEquals("W400", started.getStringExtra("payload"));
        assertEquals("6.99", started.getStringExtra("amount"));
        assertEquals("gem_400", started.getStringExtra("sku"));
        assertEquals("1", started.getStringExtra("isComeGame"));
    }

    @Test
    public void refusedVerificationFailsThePayAndAWalletOrderNeedsASku() throws Exception {
        payAfterLogin("V500", "gem_500");
        // VerifyPay with an empty purchase and signature still reports to pay_notify. The
        // verification ends as exactly one "Payment failed" and no success.
        sdk.VerifyPay("V500", "gem_500", "", "", false);
        waitFor(() -> !recorder.fails.isEmpty());
        assertTrue(server.reports().toString(), reported("/api/pay_notify", "order_id=V500"));
        assertEquals(Collections.singletonList("Payment failed"), recorder.fails);
        assertTrue(recorder.successes.isEmpty());

        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.wallet.pay";
        shadowOf(activity.getPackageManager()).installPackage(wallet);
        // Both an empty sku and the text "undefined" stop the wallet order before any activity
        // starts. The toasts are reset each round, so the second round cannot pass on the first
        // round's toast.
        for (String sku : new String[]{"", "undefined"}) {
            ShadowToast.reset();
            sdk.sdk_js.toGooglePay("com.wallet.pay", "6.99", "W600", sku, "key", true);
            idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("Failed to create the order", ShadowToast.getTextOfLatestToast());
        }
    }
}
