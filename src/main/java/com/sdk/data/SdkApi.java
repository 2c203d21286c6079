/*
 * Builds the SDK's server URLs by appending a fixed path, and for some a query, to the static
 * baseUrl. Because each method reads baseUrl when called, changing it affects every URL built
 * afterwards but not one already built.
 */
package com.sdk.data;

/**
 * Server addresses. baseUrl can be set to point the SDK at another server; every URL is built from
 * it when asked for, without encoding.
 */
public class SdkApi {

    public static String baseUrl = "https://sdk.example.com";

    public static String configUrl() {
        return baseUrl + "/api/config";
    }

    public static String noticeUrl() {
        return baseUrl + "/api/notice";
    }

    public static String getLoginUrl(String clientId, String language, String deviceID) {
        // Values go in exactly as given: clientId "12" and language "en" give
        // baseUrl/login.php?client_id=12&language=en&deviceid=..., and a null value becomes the
        // text null.
        return baseUrl + "/login.php?client_id=" + clientId + "&language=" + language + "&deviceid=" + deviceID;
    }

    public static String fbAdsURL() {
        return baseUrl + "/api/fb_ads";
    }

    public static String float_configUrl(String clientId, String account) {
        return baseUrl + "/api/float_config?client_id=" + clientId + "&account=" + account;
    }

    public static String addRoleUrl() {
        return baseUrl + "/api/add_role";
    }

    public static String onLoginUrl() {
        return baseUrl + "/api/on_login";
    }

    public static String addDeviceUrl() {
        return baseUrl + "/api/add_device";
    }

    public static String deviceUrl() {
        return baseUrl + "/api/device";
    }

    public static String activeDeviceUrl() {
        return baseUrl + "/api/active_device";
    }

    public static String payNotifyUrl(String orderId) {
        return baseUrl + "/api/pay_notify?order_id=" + orderId;
    }
}
