/*
 * Collects device identifiers with fallbacks, each method returning an empty string instead of
 * null or an exception when nothing can be read. getImei tries the telephony device id and falls
 * back to ANDROID_ID, getIp walks the network interfaces for an IPv4 address, and getMac formats
 * the hardware address of the interface named wlan0.
 */
package com.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceUtils {

    /**
     * The phone's device id where READ_PHONE_STATE is granted and the system gives it, else
     * ANDROID_ID; never null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String id = null;
        // The permission is checked first so getDeviceId is called only when it may succeed;
        // without it the method goes straight to ANDROID_ID.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    id = tm.getDeviceId();
                }
            } catch (Exception e) {
                // Android 10 and later throw SecurityException for non-system apps.
                e.printStackTrace();
            }
        }
        // Covers a refused permission, a thrown exception and a device that reports no id, since
        // each leaves id null or empty.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The first IPv4 address that is not loopback, "" if there is none.
     */
    public static String getIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when there are no interfaces, hence the check.
            // Interfaces and addresses come in the order the system gives, so with several
            // networks the first match wins.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MAC of wlan0 as aa:bb:cc:dd:ee:ff, "" if there is none.
     */
    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // A colon goes before every byte but the first.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02x prints a byte as two lowercase hex digits of its unsigned value, so -1
                // gives ff and 10 gives 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
