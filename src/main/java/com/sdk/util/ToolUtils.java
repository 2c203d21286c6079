package com.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ToolUtils {

    private static final int MIN_CLICK_DELAY = 500;
    private static long lastClickTime;

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * True when called again within 500 ms of the last accepted call, so a double tap is dropped.
     * Only an accepted call (false) moves the time on.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Now in UTC, as AppsFlyer's eventTime wants it.
     */
    public static String GetAppsFlyerTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The web page may pass the text "null" for a missing value.
     */
    public static boolean isNullString(String s) {
        return s == null || s.length() == 0 || s.equals("null");
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
