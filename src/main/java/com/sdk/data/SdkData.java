package com.sdk.data;

/**
 * Values shared by the whole SDK. The static fields are set by SdkPlatform during init and login;
 * the instance fields come from the server config and the Facebook app link.
 */
public class SdkData {

    public static int color_arg;
    public static boolean isLogin;
    public static String language = "";
    public static String PackageName = "";
    public static String clientId = "";
    public static String gameId = "";
    public static String IMEI = "";
    public static String deviceID = "";
    public static String account = "";
    public static String APPFlyKey = "";

    /**
     * The saved-accounts file is root/MainFolderName/FolderName/UserInfoFileName on external
     * storage.
     */
    public static final String MainFolderName = "H5SDK";
    public static final String FolderName = "user";
    public static final String UserInfoFileName = "user_info.txt";

    public static final String FacebookPackageName = "com.facebook.katana";

    private static SdkData instance;

    public String FBUri = "";
    /**
     * Value of the Authorization header sent with every post.
     */
    public String header = "";
    public String exitImg = "";
    public String exitUrl = "";

    public static synchronized SdkData getInstance() {
        if (instance == null) {
            instance = new SdkData();
        }
        return instance;
    }
}
