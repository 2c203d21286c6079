/*
 * Reports install and game events to AppsFlyer through one lazily created instance.
 * StartAPPEventTrack starts the AppsFlyer library with the key held in SdkData and the context
 * held by SdkPlatform. Each other method builds an event name, often with a value appended, plus a
 * map of values, and passes both to logEvent. Events without parameters send an empty map.
 */
package com.sdk.appsflyer;

import com.appsflyer.AppsFlyerLib;
import com.sdk.SdkPlatform;
import com.sdk.data.SdkData;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer start-up and the game events the SDK reports, all on SdkPlatform's context.
 */
public class AppsFlyerSDK {

    private static AppsFlyerSDK instance;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized AppsFlyerSDK getInstance() {
        if (instance == null) {
            instance = new AppsFlyerSDK();
        }
        return instance;
    }

    /**
     * SdkData.APPFlyKey and SdkPlatform's context must already be set when this runs, as it reads
     * both at the moment of the call.
     */
    public void StartAPPEventTrack() {
        AppsFlyerLib.getInstance().start(SdkPlatform.getInstance().mContext, SdkData.APPFlyKey);
    }

    public String getAppsFlyerUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(SdkPlatform.getInstance().mContext);
    }

    /**
     * Events logged after this carry the id as AppsFlyer's customer user id.
     */
    public void setCustomerUserId(String id) {
        AppsFlyerLib.getInstance().setCustomerUserId(id);
    }

    public void ShareSuccess() {
        logEvent("af_share", new HashMap<String, Object>());
    }

    public void CompleteTutorialEventTrack() {
        logEvent("af_tutorial_completion", new HashMap<String, Object>());
    }

    public void RegisterEventTrack() {
        logEvent("af_complete_registration", new HashMap<String, Object>());
    }

    /**
     * day is the login type of the web page: "2", "3", "7" or another day count.
     */
    public void UserKeepEventTrack(String day) {
        Map<String, Object> values = new HashMap<>();
        values.put("day", day);
        // The day goes into both the name and the values: day "7" logs af_login_day_7 with day=7.
        logEvent("af_login_day_" + day, values);
    }

    public void VipLevelEventTrack(int vip) {
        Map<String, Object> values = new HashMap<>();
        values.put("vip", vip);
        // vip 3 logs af_vip_3 with vip stored as an Integer, not a string.
        logEvent("af_vip_" + vip, values);
    }

    public void LevelUpEventTrack(String level, String account, String serverId, String power, String roleId) {
        Map<String, Object> values = new HashMap<>();
        values.put("level", level);
        values.put("account", account);
        values.put("server_id", serverId);
        values.put("power", power);
        values.put("role_id", roleId);
        // Each level gets its own event name, so level "10" logs af_level_10; all five values are
        // stored as the strings passed in.
        logEvent("af_level_" + level, values);
    }

    /**
     * account is the SDK's logged-in account; gameAccount is the account the game passed in.
     */
    public void CreateRoleSuc(String serverId, String account, String power, String gameAccount, String roleId) {
        Map<String, Object> values = new HashMap<>();
        values.put("server_id", serverId);
        values.put("account", account);
        values.put("power", power);
        values.put("game_account", gameAccount);
        values.put("role_id", roleId);
        // One event name for every role; the server and role ids in the values tell the roles
        // apart.
        logEvent("af_create_role", values);
    }

    public void PlayGame5Min() {
        logEvent("af_play_5min", new HashMap<String, Object>());
    }

    public void StartDownLoadEventTrack() {
        logEvent("af_start_download", new HashMap<String, Object>());
    }

    public void EndDownLoadEventTrack() {
        logEvent("af_end_download", new HashMap<String, Object>());
    }

    public void StartZipEventTrack() {
        logEvent("af_start_zip", new HashMap<String, Object>());
    }

    public void EndZipEventTrack() {
        logEvent("af_end_zip", new HashMap<String, Object>());
    }

    /**
     * The context is read at each call, so events follow whatever SdkPlatform holds at that
     * moment.
     */
    private void logEvent(String eventName, Map<String, Object> values) {
        AppsFlyerLib.getInstance().logEvent(SdkPlatform.getInstance().mContext, eventName, values);
    }
}
