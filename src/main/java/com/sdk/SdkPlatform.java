/*
 * SdkPlatform is a process-wide singleton that a game drives to start the SDK, show server HTML
 * pages (notice, login, pay, Facebook binding) in WebView dialogs, run Google Play in-app billing,
 * send reports to the SDK server and to the Facebook and AppsFlyer event APIs, and share to
 * Facebook. Pages call back through the inner SDK class, exposed to JavaScript as "SDK" and
 * "jsObject"; its methods update the static SdkData fields, save accounts and fire the stored
 * IListener for login, pay, logout, change or share. Work from background threads reaches the UI
 * either through runOnUiThread or through mHandler, which runs one step per message code on the
 * main looper. init must run first with an Activity as context, because most methods cast mContext
 * to Activity; onCreate and onActivityResult must also be forwarded from the host Activity.
 */
package com.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.util.IabHelper;
import com.android.vending.util.IabResult;
import com.android.vending.util.Inventory;
import com.android.vending.util.Purchase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.sdk.appsflyer.AppsFlyerSDK;
import com.sdk.data.SdkApi;
import com.sdk.data.SdkData;
import com.sdk.dialog.BaseDialog;
import com.sdk.dialog.ExitDialog;
import com.sdk.share.FaceBookShareUtils;
import com.sdk.share.IShareInfo;
import com.sdk.share.IShareListener;
import com.sdk.share.IShareType;
import com.sdk.util.BitmapUtils;
import com.sdk.util.DeviceUtils;
import com.sdk.util.FileUtils;
import com.sdk.util.ScreenShotUtil;
import com.sdk.util.ToolUtils;
import com.sdk.view.FloatBean;
import com.sdk.view.FloatView;
import com.sdk.view.LoadingView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance comes from getInstance. The dialogs, floating view, float config and icon
 * cache are static, so they outlive re-initialisation and are shared by every caller.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SdkPlatform {


    /**
     * Set by init and cast to Activity wherever work must hop to the UI thread, so it has to be an
     * Activity, not an application context.
     */
    public Context mContext;
    private static SdkPlatform instance;
    /**
     * Floating button view. It is created by the first init, reused by later ones, and set to null
     * by onDestroy; handler codes 0, 12, 20 and 21 show or hide it.
     */
    private static FloatView floatDialog;
    /**
     * Dialog holding the main page WebView; showDialog replaces it on every call, and handler code
     * 15 dismisses it and sets it to null.
     */
    private static BaseDialog webDialog;
    /**
     * Dialog for Facebook-related pages. showFBDialog reuses it while both it and webView_fb
     * exist; handler code 22 dismisses it and sets it to null, so the next call builds a new one.
     */
    private static BaseDialog facebookDialog;

    /**
     * Float configuration last parsed from the server by getFloatConfig; toGetFloatIcon hands it
     * to the floating view.
     */
    public static FloatBean bean;
    /**
     * Icon bitmaps keyed by menu item name. toGetFloatIcon clears it and then refills it on a
     * background thread before the floating view reads it on the UI thread.
     */
    private static Map<String, Bitmap> float_icon_map;

    private IListener initListener;
    /**
     * Loading spinner of whichever dialog was built last (notice or main web dialog), so handler
     * codes 3 and 4 act on that dialog only.
     */
    private LoadingView indicator;
    private IListener loginListener;
    private IListener payListener;
    /**
     * One bridge object, created in init and registered in every WebView, so all pages call into
     * the same listeners and fields.
     */
    public SDK sdk_js;
    /**
     * Billing helper. GPayInit creates a new one for each Google purchase, and onDestroy disposes
     * of it and sets it to null.
     */
    private IabHelper mHelper;

    /**
     * Current account name and password written as the top-level entry of the saved account file.
     * openfile overwrites both with the values read from disk, so writers set them again after
     * reloading.
     */
    private String oldName = "";
    private String reName = "";
    private String rePass = "";

    /**
     * URL path to asset path. WebView requests whose path matches a key are answered from the APK
     * assets instead of the network.
     */
    private static final HashMap<String, String> localResMap = new HashMap<>();

    /**
     * Folder under the app files directory that ClearAppCache deletes together with the WebView
     * cache folder.
     */
    private final static String APP_CACHE_DIRNAME = "/webcache";

    /**
     * Three maps keyed by account name that mirror the saved account file. openfile rebuilds the
     * user-name and password maps from disk, and getStringParams reads them back by index to write
     * the file.
     */
    private UserMap mMainNames;
    private UserMap mUserNames;
    private UserMap mPasswords;
    /**
     * Request code passed to launchPurchaseFlow; onActivityResult hands every result to the
     * billing helper, which picks out its own.
     */
    private static final int REQUEST_CODE = 0x90;
    private IListener changeListener;
    private ExitDialog exitDialog;
    /**
     * WebView of the current webDialog. ClearWebLogin destroys it when a showing dialog is
     * replaced, and handler code 8 reads its progress.
     */
    private WebView webView;
    private IListener logoutListener;
    private IListener shareListener;

    private WebView webView_fb;
    private WebView webView_notice;
    private static BaseDialog noticeDialog;
    /**
     * Number of one-second watchdog ticks before a page that has not started loading is abandoned.
     * count counts down from here and is reset by stopLoop.
     */
    private static int MAX_TIME = 60;
    private int count = MAX_TIME;

    /**
     * Activity stored by onCreate; toShareFB passes it to the share helper.
     */
    private Activity activity;

    private CallbackManager callbackManager;

    static {
        // Paths the pages request for shared scripts, styles and images, each mapped to a copy
        // under the assets "map" folder.
        localResMap.put("/css/demo.css", "map/demo.css");
        localResMap.put("/js/jquery.min.js", "map/jquery.min.js");
        localResMap.put("/js/jquery.md5.js", "map/jquery.md5.js");
        localResMap.put("/layer/layer.js", "map/layer.js");
        localResMap.put("/js/intlTelInput.js", "map/intlTelInput.js");
        localResMap.put("/css/intlTelInput.css", "map/intlTelInput.css");
        localResMap.put("/flags.png", "map/flags.png");
        localResMap.put("/layer/skin/default/icon.png", "map/skin/default/icon.png");
        localResMap.put("/layer/skin/default/icon-ext.png", "map/skin/default/icon-ext.png");
        localResMap.put("/layer/skin/default/layer.css", "map/skin/default/layer.css");
        localResMap.put("/layer/skin/default/loading-0.gif", "map/skin/default/loading-0.gif");
        localResMap.put("/layer/skin/default/loading-1.gif", "map/skin/default/loading-1.gif");
        localResMap.put("/layer/skin/default/loading-2.gif", "map/skin/default/loading-2.gif");

        // Created here so the icon cache exists before any instance or config does.
        float_icon_map = new HashMap<>();
    }

    /**
     * Lazy creation with a second null check inside the class lock, so threads that race past the
     * first check still create only one instance.
     */
    public static SdkPlatform getInstance() {
        if (instance == null) {
            synchronized (SdkPlatform.class) {
                if (instance == null) {
                    instance = new SdkPlatform();
                }
            }
        }
        return instance;
    }

    //展示悬浮窗
    public void showFloat() {
        // The floating view is not shown directly: the config is fetched, icons are downloaded,
        // and only then does handler code 0 show it, and only when a login is recorded.
        getFloatConfig();
    }

    public void closeFloat() {
        // Code 12 dismisses the floating view on the main looper, so this may be called from any
        // thread.
        mHandler.sendEmptyMessage(12);
    }

    //初始化
    public void init(Context context, String clientId, String gameId, int normalColor, Drawable logo, Drawable backgroundDrawable, String languages, IListener listener) {
        // The listener is stored before validation so every failure below can be reported through
        // it. A colour of 0 means none was given and is replaced by the built-in default.
        initListener = listener;
        if (normalColor == 0) {
            normalColor = 0xff6178f5;
        }
        SdkData.color_arg = normalColor;
        // Cleared on every init, so the floating view stays hidden until a page reports a login
        // again.
        SdkData.isLogin = false;
        if (context == null) {
            // With a null context, the message text comes from the context of an earlier init if
            // there was one; otherwise the prefix is empty.
            initListener.onFail((mContext != null ? mContext.getString(R.string.init_fail) : "") + ":Context is null！");
            return;
        }
        if (TextUtils.isEmpty(clientId)) {
            initListener.onFail(context.getString(R.string.init_fail) + ":clientId is null！");
            return;
        }
        if (TextUtils.isEmpty(gameId)) {
            initListener.onFail(context.getString(R.string.init_fail) + ":gameID is null！");
            return;
        }

        // An explicit language wins; otherwise the device language is used. Pages can change it
        // later through the bridge setLanguage.
        if (!TextUtils.isEmpty(languages)) {
            SdkData.language = languages;
        } else {
            SdkData.language = ToolUtils.getLocalLanguage();
        }

        // The context and bridge are replaced on every init, so WebViews built later register the
        // new bridge object.
        mContext = context;
        sdk_js = new SDK();
        SdkData.PackageName = mContext.getPackageName();
        // The event logger used by the tutorial, registration, login, VIP and level reports, so
        // those reports only work after init.
        logger = AppEventsLogger.newLogger(mContext);
        SdkData.clientId = clientId;
        SdkData.gameId = gameId;
        SdkData.IMEI = DeviceUtils.getImei(mContext);

        // On a repeat init the existing floating view is kept and code 2 dismisses every SDK
        // dialog and clears the login flag. The first init builds the view with this context.
        if (floatDialog != null) {
            mHandler.sendEmptyMessage(2);
        } else {
            floatDialog = new FloatView(context);
        }
        if (logo != null) {
            floatDialog.setImageView(logo, backgroundDrawable);
        }

        mMainNames = new UserMap();
        mUserNames = new UserMap();
        mPasswords = new UserMap();
        // activeDevice must run first: it copies the IMEI into SdkData.deviceID, which the login
        // and notice URLs and the bridge getDeviceId read later.
        activeDevice();
        getConfig();
        FacebookAds();
    }

    /**
     * Crash reporting is set up with the application context, so a short-lived Activity can be
     * passed in.
     */
    public void BuglyInit(Context mContext, String bugid, boolean debug) {
        CrashReport.initCrashReport(mContext.getApplicationContext(), bugid, debug);
    }

    /**
     * Starts the Facebook SDK and asks for deferred app-link data. Either way the server gets an
     * "sdk.fb.active" report: with the link's target URI when one comes back, or with the
     * previously stored FBUri (possibly empty) when none does.
     */
    private void FacebookAds() {
        //FB
        FacebookSdk.sdkInitialize(mContext);
        // Facebook广告投放接口 用于获取FB相关信息，如果是首次则为空
        AppLinkData.fetchDeferredAppLinkData(mContext, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null) {
                    //关联投放成功返回信息，（如果是第一次接入，注册之前没有投放过则返回为空）
                    try {
                        // A link without a target URI throws here. The exception is caught, so
                        // that fetch sends no activation report.
                        SdkData.getInstance().FBUri = appLinkData.getTargetUri().toString();
                        FaceBookPostData("sdk.fb.active", SdkData.getInstance().FBUri, SdkApi.fbAdsURL());
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    FaceBookPostData("sdk.fb.active", SdkData.getInstance().FBUri, SdkApi.fbAdsURL());
                }
            }
        });
    }


    /**
     * Builds the device and app JSON sent with payments. Example: IMEI "x" and game "g" with an
     * empty uri give {"udid":"x","appid":"g"}; FBUri is added only when uri has text.
     */
    public String getFBJson(String uri) {
        JSONObject js = new JSONObject();
        try {
            js.put("udid", SdkData.IMEI);
            js.put("appid", SdkData.gameId);
            if (!TextUtils.isEmpty(uri)) {
                js.put("FBUri", uri);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return js.toString();
    }

    /**
     * 未加加密验证
     */

    public void FaceBookPostData(String action, String uri, String url) {
        // The data field carries the device id and, when known, the Facebook link URI. It is sent
        // as a form with the app id, the action name as "service" and an empty "sign", through the
        // same fire-and-forget post used for the other reports.
        JSONObject object = new JSONObject();
        try {
            object.put("udid", SdkData.IMEI);
            if (!TextUtils.isEmpty(uri)) {
                object.put("FBUri", uri);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        final ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appid", SdkData.gameId));
        params.add(new BasicNameValuePair("service", action));
        params.add(new BasicNameValuePair("data", object.toString()));
        params.add(new BasicNameValuePair("sign", ""));
        this.post(url, params);
    }

    /**
     * The network call runs on its own thread; the UI thread is used only to start it. The server
     * may replace the exit image and exit page links, and the built-in ones stay when a field is
     * missing or the request fails.
     */
    private void getConfig() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Thread t = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        //初始化
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(SdkApi.configUrl());
                        httpPost.addHeader("Authorization", SdkData.getInstance().header);
                        httpPost.addHeader("language", SdkData.language);
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("client_id", SdkData.clientId));
                        params.add(new BasicNameValuePair("agent_id", "1001"));
                        try {
                            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                            httpPost.setEntity(entity);

                            HttpResponse response = httpClient.execute(httpPost);
                            HttpEntity httpEntity = response.getEntity();
                            InputStream inputStream = httpEntity.getContent();
                            String result = IOUtils.toString(inputStream, "UTF-8");
                            Log.e("[Config]", result);
                            JSONObject object = new JSONObject(result);
                            SdkData.getInstance().exitImg = object.optString("android_exit_pic", "https://cdn.example/exit.jpg");
                            SdkData.getInstance().exitUrl = object.optString("android_exit_url", "http://www.exit-page.example/overseas1/index.html");
                        } catch (Exception e) {
                            Log.e("e", ":" + e.toString());
                        }
                    }
                };
                t.start();
            }
        });

        // Success is reported as soon as the config thread has been scheduled, not when it
        // finishes, so exitImg and exitUrl may still hold their defaults when the game is told
        // init succeeded.
        initListener.onSuccess(mContext.getString(R.string.init_success));
        AppsFlyerSDK.getInstance().StartAPPEventTrack();
    }

    /**
     * Decides what login shows first. If the server returns a notice URL, the notice dialog opens
     * and its close button later opens the login page. An empty body, a missing "url" field or any
     * request or parse failure goes straight to the login page. Each dialog step is sent back to
     * the UI thread because the request runs on a background thread.
     */
    private void requestNotice() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Thread t = new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        //初始化
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(SdkApi.noticeUrl());
                        httpPost.addHeader("Authorization", SdkData.getInstance().header);
                        httpPost.addHeader("language", SdkData.language);
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("client_id", SdkData.clientId));
                        try {
                            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                            httpPost.setEntity(entity);

                            HttpResponse response = httpClient.execute(httpPost);
                            HttpEntity httpEntity = response.getEntity();
                            InputStream inputStream = httpEntity.getContent();
                            String result = IOUtils.toString(inputStream, "UTF-8");
                            if (TextUtils.isEmpty(result)) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialog(SdkApi.getLoginUrl(SdkData.clientId, SdkData.language, SdkData.deviceID));
                                    }
                                });
                            } else {
                                JSONObject object = new JSONObject(result);
                                final String url = object.optString("url", "");

                                if (TextUtils.isEmpty(url)) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(SdkApi.getLoginUrl(SdkData.clientId, SdkData.language, SdkData.deviceID));
                                        }
                                    });
                                } else {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNoticeDialog(url);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(SdkApi.getLoginUrl(SdkData.clientId, SdkData.language, SdkData.deviceID));
                                }
                            });
                        }
                    }
                };
                t.start();
            }
        });
    }


    /**
     * Builds a fresh notice dialog each time. Codes 17 and 18 are queued on the main looper, so
     * both run after this method returns, 17 first; 18 shows the dialog and sets its dismiss
     * listener.
     */
    @SuppressLint({"NewApi"})
    private void showNoticeDialog(String url) {
        mHandler.sendEmptyMessage(17);

        noticeDialog = new BaseDialog(mContext);
        noticeDialog.setContentView(R.layout.act_notice_dialog);
        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);


        // The spinner field is switched to this dialog's spinner, so loading codes 3 and 4 now act
        // on the notice dialog.
        webView_notice = noticeDialog.findViewById(R.id.web_content);
        indicator = noticeDialog.findViewById(R.id.indicator);
        RelativeLayout rl_title = noticeDialog.findViewById(R.id.rl_title);
        RelativeLayout rl_close = noticeDialog.findViewById(R.id.rl_close);

        // The title bar background must be a GradientDrawable in the layout, or this cast fails;
        // it is tinted with the colour chosen in init.
        GradientDrawable myGrad = (GradientDrawable) rl_title.getBackground();
        myGrad.setColor(SdkData.color_arg);

        // Closing the notice is the only way forward from it: the dialog is dismissed, the
        // watchdog stopped, and the login page opened.
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeDialog.isShowing()) {
                    noticeDialog.dismiss();
                    stopLoop();
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(SdkApi.getLoginUrl(SdkData.clientId, SdkData.language, SdkData.deviceID));
                    }
                });

            }
        });

        webView_notice.setBackgroundColor(Color.TRANSPARENT);
        webView_notice.getBackground().setAlpha(0);
        webView_notice.getSettings().setJavaScriptEnabled(true);
        // The notice WebView gets the bridge under the "SDK" name only, and its client never calls
        // setBridge, so the object stays attached for every page it loads.
        webView_notice.addJavascriptInterface(sdk_js, "SDK");
        // 设置webView 不从缓存中加载
        webView_notice.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView_notice.getSettings().setAllowUniversalAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView_notice.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView_notice.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //固定文字缩放比例
        webView_notice.getSettings().setTextZoom(100);
        //设置缩放按钮
        webView_notice.getSettings().setBuiltInZoomControls(true);
        //关闭图片加载（在webView加载结束后开启）
        webView_notice.getSettings().setBlockNetworkImage(true);
        // Every link is loaded inside the same WebView instead of an external browser.
        webView_notice.setWebViewClient(new WebViewClient() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Log.e("OverrideUrlLoading", "request.getUrl().toString()");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("OverrideUrlLoading", "request.getUrl().toString()");
                view.loadUrl(url);
                return true;
            }

            // Older error callback. From Android M on, the newer overload below handles errors, so
            // this one returns early to avoid reporting the same failure twice.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //格式化输出
                Log.e("FBShareActivity", "old_onReceivedError():" + "errorCode:" + errorCode + "  failingUrl:" + failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //类似于有网络的情况下，资源请求失败，失败2次，所以M以上的添加另一个重载的方法，此时不在此处进行失败处理
                    return;
                }

                showErrorView();
            }

            // Only a failure of the main page triggers the error path; failed images, scripts and
            // other sub-resources are ignored.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //格式化输出
                Log.e("FBShareActivity", "new_onReceivedError():" + "error" + error.getErrorCode() + "\nerror" + error.getDescription());
                //仅对请求主页面时，出现错误才会进行失败展示,其他情况不进行错误显示
                if (request.isForMainFrame()) {
                    //失败展示
                    showErrorView();
                }
            }

            // Images were blocked while the page loaded, so they are unblocked here, and the
            // spinner is hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 开启网页图片加载
                webView_notice.getSettings().setBlockNetworkImage(false);
                if (indicator != null) {
                    indicator.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (indicator != null) {
                    indicator.setVisibility(View.VISIBLE);
                }
            }
        });

        webView_notice.setWebChromeClient(new WebChromeClient() {

            //处理javascript中的alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Third-party cookies and mixed HTTP/HTTPS content are allowed on Lollipop and later,
        // where these settings exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView_notice, true);
            webView_notice.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The same file-URL setting is applied again through reflection; if the method is missing
        // or fails, the exception is only printed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Java反射机制
                Method method = webView_notice.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView_notice.getSettings(), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL loads now, but the dialog becomes visible when code 18 is handled.
        webView_notice.loadUrl(url);
        mHandler.sendEmptyMessage(18);
    }

    /**
     * Sends code 0 with the network message, but the handler's case 0 only shows the floating view
     * when a login is recorded and does not read msg.obj.
     */
    private void showErrorView() {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = mContext.getString(R.string.net_info);
        mHandler.sendMessage(msg);
    }


    //登录
    public void login(IListener listener) {
        // The listener is stored before the fast-click check, so a second rapid call is dropped
        // but still replaces the listener that will receive the result.
        loginListener = listener;
        if (ToolUtils.isFastClick()) {
            return;
        }
        requestNotice();
    }

    public void setChangeListener(IListener listener) {
        changeListener = listener;
    }

    /**
     * Unlike login, a fast repeat call returns before the listener is replaced. The pay page URL
     * is built from the order id, amount, account, language, AppsFlyer JSON, package name, pay
     * type and Facebook JSON, appended as plain strings.
     */
    public void pay(String orderId, String money, String pid, IListener listener) {
        if (ToolUtils.isFastClick()) {
            return;
        }
        payListener = listener;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder payString = new StringBuilder();
                payString.append(SdkApi.baseUrl).append("/topay.php")
                        .append("?serial=").append(orderId)
                        .append("&amount=").append(money)
                        .append("&clientid=").append(SdkData.clientId)
                        .append("&account=").append(SdkData.account)
                        .append("&language=").append(SdkData.language)
                        .append("&appsFlyer=").append(getAppsFlyerJson(money, orderId))
                        .append("&appdevToken=").append(SdkData.APPFlyKey)
                        .append("&packageName=").append(SdkData.PackageName)
                        .append("&payType_id=" + pid)
                        .append("&fbjson=" + getFBJson(SdkData.getInstance().FBUri));
                // The URL already contains baseUrl and "?", so showDialog appends
                // "&platform=android". Example: ".../topay.php?serial=A1&amount=0.99..." ends with
                // "...&platform=android".
                showDialog(payString.toString());
            }
        });
    }

    /**
     * AppsFlyer充值参数
     **/
    public String getAppsFlyerJson(String money, String orderID) {
        // Builds the purchase event for the AppsFlyer server API: the amount is the revenue, the
        // order id the content id, quantity 1, currency USD, with eventValue nested as a JSON
        // string rather than an object. Any JSON error returns "".
        String APPStampTime = ToolUtils.GetAppsFlyerTime();
        JSONObject js = new JSONObject();
        JSONObject values = new JSONObject();
        try {
            js.put("appsflyer_id", AppsFlyerSDK.getInstance().getAppsFlyerUID());
            js.put("customer_user_id", SdkData.account);
            js.put("eventTime", APPStampTime);
            js.put("eventName", "af_purchase");
            values.put("af_revenue", money);
            values.put("af_content_id", orderID);
            values.put("af_quantity", "1");
            js.put("eventValue", values.toString());
            js.put("eventCurrency", "USD");
            js.put("ip", DeviceUtils.getIp());
            js.put("af_events_api", "true");
            Log.e("AppsFlyer_object", js.toString());
            return js.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
            return "";
        }
    }

    public void setLogoutListener(IListener listener) {
        logoutListener = listener;
    }


    @SuppressLint({"SetJavaScriptEnabled"})
    public void showDialog(String url) {
        Log.e("[----URL----]", url);
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
            ClearWebLogin();
        }
        // Only SDK server URLs that already have a query get the platform flag. Example:
        // "<base>/login.php?x=1" becomes "<base>/login.php?x=1&platform=android"; a URL without
        // "?" is left unchanged.
        if (url.contains(SdkApi.baseUrl)) {
            if (url.contains("?")) {
                url = url + "&platform=android";
            }
        }
        webDialog = new BaseDialog(mContext);
        // Window features must be requested before setContentView, so these calls stay in this
        // order.
        webDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        webDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webDialog.getWindow().setDimAmount(0);
        webDialog.setContentView(R.layout.act_web_dialog);
        webDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The login page cannot be closed with back or an outside touch, so a login is only left
        // through the page itself; other pages can be dismissed.
        if (url.contains("login.php")) {
            webDialog.setCancelable(false);
            webDialog.setCanceledOnTouchOutside(false);
        } else {
            webDialog.setCancelable(true);
            webDialog.setCanceledOnTouchOutside(true);
        }

        webView = webDialog.findViewById(R.id.wb);
        indicator = webDialog.findViewById(R.id.indicator);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(sdk_js, "jsObject");
        webView.addJavascriptInterface(sdk_js, "SDK");
        // 设置webView 不从缓存中加载
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //固定文字缩放比例
        webView.getSettings().setTextZoom(100);
        //设置缩放按钮
        webView.getSettings().setBuiltInZoomControls(true);
        //关闭图片加载（在webView加载结束后开启）
        webView.getSettings().setBlockNetworkImage(true);
        // Any link containing "facebook" is moved to the Facebook dialog after its old WebView is
        // destroyed. Other links go through setBridge and then load in this WebView. Returning
        // true means the WebView does not load the link on its own.
        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String link = request.getUrl().toString();
                if (link.contains("facebook")) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ClearWebFB();
                            showFBDialog(link);
                        }
                    });
                    return true;
                }
                setBridge(view, link);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.contains("facebook")) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ClearWebFB();
                            showFBDialog(url);
                        }
                    });
                } else {
                    setBridge(view, url);
                    view.loadUrl(url);
                }
                return true;
            }

            // The watchdog and spinner start only for pages on the SDK server; external pages load
            // without them.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("[onPageStarted]", url);
                if (url.contains(SdkApi.baseUrl)) {
                    startTime();
                    if (indicator.getVisibility() == View.GONE) {
                        indicator.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Every finished page stops the watchdog, including pages not on the SDK server.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 开启网页图片加载
                webView.getSettings().setBlockNetworkImage(false);
                stopLoop();
                if (indicator.getVisibility() == View.VISIBLE) {
                    indicator.setVisibility(View.GONE);
                }
            }



            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (TextUtils.isEmpty(uri.getPath())) {
                    return null;
                }
                final String path = uri.getPath();
                WebResourceResponse response;
                if (localResMap.containsKey(path)) {
                    //拦截本地数据
                    String mime = "";
                    // The tests run in order and match anywhere in the path, so a path containing
                    // ".js" is typed as JavaScript even if a later extension also appears.
                    if (path.contains(".js")) {
                        mime = "text/javascript";
                    } else if (path.contains(".css")) {
                        mime = "text/css";
                    } else if (path.contains(".png")) {
                        mime = "image/png";
                    } else if (path.contains(".gif")) {
                        mime = "image/gif";
                    }
                    String localPath = localResMap.get(path);
                    AssetManager am = mContext.getAssets();
                    try {
                        response = new WebResourceResponse(mime, "UTF-8", am.open(localPath));

                    } catch (IOException e) {
                        response = super.shouldInterceptRequest(view, url);
                        e.printStackTrace();
                    }
                } else {
                    //不拦截本地数据
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            // Newer overload with the same lookup, used on Lollipop and later, where the request
            // object supplies the URL.
            @Nullable
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (TextUtils.isEmpty(uri.getPath())) {
                    return null;
                }
                final String path = uri.getPath();
                WebResourceResponse response;
                if (localResMap.containsKey(path)) {
                    //拦截本地数据
                    String mime = "";
                    if (path.contains(".js")) {
                        mime = "text/javascript";
                    } else if (path.contains(".css")) {
                        mime = "text/css";
                    } else if (path.contains(".png")) {
                        mime = "image/png";
                    } else if (path.contains(".gif")) {
                        mime = "image/gif";
                    }
                    String localPath = localResMap.get(path);
                    AssetManager am = mContext.getAssets();
                    try {
                        response = new WebResourceResponse(mime, "UTF-8", am.open(localPath));

                    } catch (IOException e) {
                        response = super.shouldInterceptRequest(view, request);
                        e.printStackTrace();
                    }
                } else {
                    //不拦截本地数据
                    response = super.shouldInterceptRequest(view, request);
                }
                return response;
            }

            // Any reported load error shows the network message and closes the main web dialog
            // through code 7.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Message msg = new Message();
                msg.what = 7;
                msg.obj = mContext.getString(R.string.net_info);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Message msg = new Message();
                msg.what = 7;
                msg.obj = mContext.getString(R.string.net_info);
                mHandler.sendMessage(msg);
            }
        });

        // Alerts whose text is one of the three pay-result messages close the dialog and map to
        // the pay listener: the first text reports success, the other two report failure with "pay
        // fail" or "pay cancel". Returning true means no system alert box is shown for any alert.
        webView.setWebChromeClient(new WebChromeClient() {

            //处理javascript中的alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (message.equals("支付完成") || message.equals("支付失败") || message.equals("支付取消")) {
                    if (webDialog.isShowing()) {
                        webDialog.dismiss();
                    }
                    if (message.equals("支付完成") && payListener != null) {
                        payListener.onSuccess("pay success");
                    } else if (message.equals("支付失败") && payListener != null) {
                        payListener.onFail("pay fail");
                    } else if (message.equals("支付取消") && payListener != null) {
                        payListener.onFail("pay cancel");
                    }
                }
                return true;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Java反射机制
                Method method = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 16 shows the dialog and sets a dismiss listener that stops the watchdog.
        webView.loadUrl(url);
        mHandler.sendEmptyMessage(16);
    }


    /**
     * "&platform=android" is appended to every URL here, whether or not it already has a query.
     * The dialog and WebView are built only when either is missing; otherwise the existing ones
     * just load the new URL.
     */
    public void showFBDialog(final String url) {
        final String URL = url + "&platform=android";

        if (facebookDialog == null || webView_fb == null) {
            facebookDialog = new BaseDialog(mContext);
            facebookDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            facebookDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            facebookDialog.getWindow().setDimAmount(0);
            facebookDialog.setContentView(R.layout.act_web_dialog);
            facebookDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            webView_fb = facebookDialog.findViewById(R.id.wb);
            // This dialog's spinner is hidden and never stored in indicator, so loading codes 3
            // and 4 do not affect it.
            facebookDialog.findViewById(R.id.indicator).setVisibility(View.GONE);

            webView_fb.setBackgroundColor(Color.TRANSPARENT);
            webView_fb.getBackground().setAlpha(0);
            webView_fb.getSettings().setJavaScriptEnabled(true);
            webView_fb.addJavascriptInterface(sdk_js, "jsObject");
            webView_fb.addJavascriptInterface(sdk_js, "SDK");
            // 设置webView 不从缓存中加载
            webView_fb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView_fb.getSettings().setAllowUniversalAccessFromFileURLs(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView_fb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView_fb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            //固定文字缩放比例
            webView_fb.getSettings().setTextZoom(100);
            //设置缩放按钮
            webView_fb.getSettings().setBuiltInZoomControls(true);
            //关闭图片加载（在webView加载结束后开启）
            webView_fb.getSettings().setBlockNetworkImage(true);
            // Facebook links call showFBDialog again, which reuses this WebView and loads the link
            // in place; other links get their bridge set before loading.
            webView_fb.setWebViewClient(new WebViewClient() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    final String link = request.getUrl().toString();
                    if (link.contains("facebook")) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFBDialog(link);
                            }
                        });

                    } else {
                        setBridge(view, link);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            view.loadUrl(request.getUrl().toString());
                        } else {
                            view.loadUrl(request.toString());
                        }
                    }

                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                    if (url.contains("facebook")) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFBDialog(url);
                            }
                        });
                    } else {
                        setBridge(view, url);
                        view.loadUrl(url);
                    }
                    return true;
                }

                // The watchdog runs for every page here, not just SDK server pages, and finishing
                // a page stops it.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    startTime();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // 开启网页图片加载
                    webView_fb.getSettings().setBlockNetworkImage(false);
                    stopLoop();
                }


                // No empty-path check here: a null path is looked up in the HashMap, finds no
                // entry, and falls through to the default network load.
                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    final String path = uri.getPath();
                    WebResourceResponse response;
                    if (localResMap.containsKey(path)) {
                        //拦截本地数据
                        String mime = "";
                        if (path.contains(".js")) {
                            mime = "text/javascript";
                        } else if (path.contains(".css")) {
                            mime = "text/css";
                        } else if (path.contains(".png")) {
                            mime = "image/png";
                        } else if (path.contains(".gif")) {
                            mime = "image/gif";
                        }
                        String localPath = localResMap.get(path);
                        AssetManager am = mContext.getAssets();
                        try {
                            response = new WebResourceResponse(mime, "UTF-8", am.open(localPath));

                        } catch (IOException e) {
                            response = super.shouldInterceptRequest(view, url);
                            e.printStackTrace();
                        }
                    } else {
                        //不拦截本地数据
                        response = super.shouldInterceptRequest(view, url);
                    }
                    return response;
                }

                @Nullable
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    Uri uri = request.getUrl();
                    final String path = uri.getPath();
                    WebResourceResponse response;
                    if (localResMap.containsKey(path)) {
                        //拦截本地数据
                        String mime = "";
                        if (path.contains(".js")) {
                            mime = "text/javascript";
                        } else if (path.contains(".css")) {
                            mime = "text/css";
                        } else if (path.contains(".png")) {
                            mime = "image/png";
                        } else if (path.contains(".gif")) {
                            mime = "image/gif";
                        }
                        String localPath = localResMap.get(path);
                        AssetManager am = mContext.getAssets();
                        try {
                            response = new WebResourceResponse(mime, "UTF-8", am.open(localPath));

                        } catch (IOException e) {
                            response = super.shouldInterceptRequest(view, request);
                            e.printStackTrace();
                        }
                    } else {
                        //不拦截本地数据
                        response = super.shouldInterceptRequest(view, request);
                    }
                    return response;
                }


                // Load errors in this view show the network message and close the Facebook dialog
                // through code 14.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Message msg = new Message();
                    msg.what = 14;
                    msg.obj = mContext.getString(R.string.net_info);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Message msg = new Message();
                    msg.what = 14;
                    msg.obj = mContext.getString(R.string.net_info);
                    mHandler.sendMessage(msg);
                }
            });

            // Alert text is only logged; the default alert handling still runs.
            webView_fb.setWebChromeClient(new WebChromeClient() {
                //处理javascript中的alert
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    Log.e("message", ":" + message);
                    return super.onJsAlert(view, url, message, result);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView_fb, true);
                webView_fb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Java反射机制
                    Method method = webView_fb.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                    if (method != null) {
                        method.invoke(webView_fb.getSettings(), true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The bridge is set to match this URL before loading it, because the dialog may be reused
        // for a page from a different site.
        setBridge(webView_fb, URL);
        webView_fb.loadUrl(URL);
        // Code 19 shows the dialog if hidden and sets a dismiss listener that stops the watchdog.
        mHandler.sendEmptyMessage(19);
    }

    /**
     * Pages from the SDK's server get the JS bridge; a page from any other site loads without it.
     */
    public void setBridge(WebView view, String link) {
        Uri page = Uri.parse(link);
        Uri sdk = Uri.parse(SdkApi.baseUrl);
        if (TextUtils.equals(page.getScheme(), sdk.getScheme()) && TextUtils.equals(page.getAuthority(), sdk.getAuthority())) {
            view.addJavascriptInterface(sdk_js, "jsObject");
            view.addJavascriptInterface(sdk_js, "SDK");
        } else {
            view.removeJavascriptInterface("jsObject");
            view.removeJavascriptInterface("SDK");
        }
    }

    /**
     * Removes every cookie and all web storage, which logs pages out. CookieSyncManager is created
     * first because its getInstance throws if createInstance was never called.
     */
    private void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Timer and task of the one-second page watchdog; startTime replaces them and stopLoop cancels
     * them.
     */
    private TimerTask task;
    private Timer timer;

    /**
     * Fetches the float menu config for the current client and account. An empty body, a JSON
     * "error" field, or any request or parse failure shows a toast and reports a login failure;
     * otherwise the config is parsed into FloatBean and its icons are loaded. Every failure branch
     * calls loginListener from the background thread, so login must have stored a listener before
     * this runs, including when showFloat calls it.
     */
    public void getFloatConfig() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Thread t = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        //初始化
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(SdkApi.float_configUrl(SdkData.clientId, SdkData.account));
                        try {
                            HttpResponse response = httpClient.execute(httpGet);
                            HttpEntity httpEntity = response.getEntity();
                            InputStream inputStream = httpEntity.getContent();
                            String floatConfig = IOUtils.toString(inputStream, "UTF-8");

                            Log.e("[FloatConfig]", floatConfig);
                            if (TextUtils.isEmpty(floatConfig)) {
                                Message msg = new Message();
                                msg.what = 13;
                                msg.obj = "sdk服务端未配置悬浮窗，登陆失败";
                                loginListener.onFail("sdk服务端未配置悬浮窗，登陆失败");
                                mHandler.sendMessage(msg);
                            } else {
                                JSONObject object = new JSONObject(floatConfig);
                                final String error = object.optString("error");
                                if (!TextUtils.isEmpty(error)) {
                                    Message msg = new Message();
                                    msg.what = 13;
                                    msg.obj = "sdk服务端未配置悬浮窗，登陆失败";
                                    loginListener.onFail("sdk服务端未配置悬浮窗，登陆失败");
                                    mHandler.sendMessage(msg);
                                } else {
                                    bean = new Gson().fromJson(floatConfig, FloatBean.class);
                                    toGetFloatIcon(bean);
                                }
                            }
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = 13;
                            msg.obj = "sdk悬浮窗配置解析失败，登陆失败";
                            loginListener.onFail("sdk悬浮窗配置解析失败，登陆失败");
                            mHandler.sendMessage(msg);
                        }
                    }
                };
                t.start();
            }
        });
    }

    /**
     * The map is cleared on the caller's thread, then a new thread downloads each icon that has
     * both a picture URL and a name; a repeated name keeps the last download. The floating view is
     * configured on the UI thread, and its success callback sends code 0, which shows the view
     * only when a login is recorded.
     */
    private void toGetFloatIcon(final FloatBean bean) {
        float_icon_map.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (FloatBean.Info info : bean.getList()) {
                    if (!TextUtils.isEmpty(info.getPic()) && !TextUtils.isEmpty(info.getName())) {
                        float_icon_map.put(info.getName(), BitmapUtils.loadNetImage(info.getPic()));
                    }
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Throws if onDestroy has already cleared the floating view.
                        Objects.requireNonNull(floatDialog).setVisible(bean, float_icon_map, new IListener() {
                            @Override
                            public void onSuccess(String s) {
                                mHandler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onFail(String s) {
                                Message msg = new Message();
                                msg.what = 13;
                                msg.obj = "sdk服务端未配置悬浮窗，登陆失败";
                                loginListener.onFail("sdk服务端未配置悬浮窗，登陆失败");
                                mHandler.sendMessage(msg);
                            }
                        });
                    }

                });
            }
        }).start();
    }

    /**
     * Records the account as current and adds or updates it in the saved account file.
     */
    public void saveUser(String name, String psw) {
        reName = name;
        rePass = psw;
        updatausers(reName, rePass);
    }

    /**
     * Converts dp to pixels, rounding half up for positive values. Example: density 2.75 and 10 dp
     * give 27.5 + 0.5 = 28.0, which casts to 28.
     */
    public int dip2px(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Deletes the WebView database files, then the "webviewCache" folder under the cache directory
     * and the webcache folder under the files directory. onCreate, afterLogin, userSwitch and
     * sdkLogout all call this.
     */
    private void ClearAppCache(Context context) {
        // 删除数据库webview.db、webviewCache.db
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(context.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        Log.e("[ClearAppCache]", "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e("[ClearAppCache]", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Deletes depth-first: a folder's children are removed before the folder itself, since a
     * folder must be empty to be deleted.
     */
    public void deleteFile(File file) {
        Log.i("[ClearAppCache]", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("[ClearAppCache]", "delete file no exists " + file.getAbsolutePath());
        }
    }


    /**
     * From Android M on, this requires the external-storage write permission to be granted at
     * runtime; earlier versions grant it at install, so it always returns true there. The login
     * callbacks report failure when it returns false.
     */
    public Boolean isPermission(Context context) {
        Boolean permission = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                permission = true;
            } else {
                permission = false;
            }
        } else {
            // 做一些旧版本相关的处理
            permission = true;
        }
        // 回传权限判断
        return permission;
    }


    /**
     * Any running timer is stopped first, which also resets count, so at most one watchdog runs.
     * Ticks start after one second and repeat every second; count-- posts the value before
     * decrementing, so arg1 goes 60, 59, ... and reaches 0 on the 61st tick, about 61 seconds
     * after the page started.
     */
    private void startTime() {
        stopLoop();
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 8;
                msg.arg1 = count--;
                mHandler.sendMessage(msg);
            }
        };
        timer = new Timer();
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Resets the countdown even when no timer exists, so the next startTime begins again from
     * MAX_TIME.
     */
    private void stopLoop() {
        count = MAX_TIME;
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = null;
        task = null;
    }

    /**
     * Opens the Play Store app page for the package; an empty package does nothing. If no activity
     * can handle the intent, the exception becomes a toast through code 5.
     */
    public void toGoogle(String gp) {
        try {
            if (TextUtils.isEmpty(gp)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + gp);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = mContext.getString(R.string.to_google_fail);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Pays through a separate wallet app instead of Google billing. A missing package or SKU, or
     * the literal "undefined" sent by the page, shows an order-creation failure. If the package is
     * installed, its MainActivity is started explicitly with the payload, amount and SKU. Example:
     * package "p.w" targets "p.w.MainActivity". If it is not installed, a message is shown and its
     * store page opened.
     */
    public void WalletPay(String packageName, String amount, String payload, String sku) {
        if (webDialog != null) {
            if (webDialog.isShowing()) {
                webDialog.dismiss();
            }
        }
        if (TextUtils.isEmpty(packageName) || (TextUtils.isEmpty(sku) || sku.equals("undefined"))) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = mContext.getString(R.string.create_order_fail);
            mHandler.sendMessage(msg);
        } else {
            if (checkApp(packageName)) {
                Intent intent = new Intent();
                ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
                intent.putExtra("payload", payload);
                intent.putExtra("amount", amount);
                intent.putExtra("sku", sku);
                intent.putExtra("isComeGame", "1");
                intent.setComponent(component);
                mContext.startActivity(intent);
            } else {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = mContext.getString(R.string.wallet_info);
                mHandler.sendMessage(msg);
                toGoogle(packageName);
            }
        }
    }

    /**
     * Scans every installed package for an exact name match; flag 0 asks for no extra package
     * details.
     */
    private boolean checkApp(String packageName) {
        List<PackageInfo> packageInfo = mContext.getPackageManager().getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                if (packageInfo.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //角色信息上报
    public void setGameInfo(int serverId, String userId, int roleId) {
        // A Facebook role report goes out first, then the role is posted to the SDK server with an
        // empty "sources" field.
        FaceBookPostData("sdk.fb.role", SdkData.getInstance().FBUri, SdkApi.fbAdsURL());
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("client_id", SdkData.clientId));
        params.add(new BasicNameValuePair("server_id", "" + serverId));
        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("role_id", "" + roleId));
        params.add(new BasicNameValuePair("imei", SdkData.IMEI));
        params.add(new BasicNameValuePair("sources", ""));
        post(SdkApi.addRoleUrl(), params);
    }

    //登录上报
    public void onUserLogin(int serverId, String userId) {
        // Sends the Facebook login report and the SDK server login report, each as a separate
        // fire-and-forget post.
        FaceBookPostData("sdk.fb.login", SdkData.getInstance().FBUri, SdkApi.fbAdsURL());
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("client_id", SdkData.clientId));
        params.add(new BasicNameValuePair("server_id", "" + serverId));
        params.add(new BasicNameValuePair("user_id", userId));
        post(SdkApi.onLoginUrl(), params);
    }

    public void addDevice(int serverId) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("client_id", SdkData.clientId));
        params.add(new BasicNameValuePair("server_id", "" + serverId));
        params.add(new BasicNameValuePair("imei", SdkData.IMEI));
        params.add(new BasicNameValuePair("sources", ""));
        post(SdkApi.addDeviceUrl(), params);
    }

    /**
     * Posts the account together with device details: IMEI, MAC address, model name and the
     * Android ID read from system settings.
     */
    public void device() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("client_id", SdkData.clientId));
        params.add(new BasicNameValuePair("account", SdkData.account));
        params.add(new BasicNameValuePair("imei", SdkData.IMEI));
        params.add(new BasicNameValuePair("mac", DeviceUtils.getMac()));
        params.add(new BasicNameValuePair("name", Build.MODEL));
        params.add(new BasicNameValuePair("platform", "android"));
        params.add(new BasicNameValuePair("deviceid",
                Settings.System.getString(mContext.getContentResolver(), "android_id")));
        post(SdkApi.deviceUrl(), params);
    }

    public void activeDevice() {
        // From here on, deviceID holds the IMEI; the notice and login URLs and the bridge
        // getDeviceId read this value.
        SdkData.deviceID = SdkData.IMEI;
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("client_id", SdkData.clientId));
        params.add(new BasicNameValuePair("imei", SdkData.deviceID));
        params.add(new BasicNameValuePair("agent_id", "1001"));
        post(SdkApi.activeDeviceUrl(), params);
    }

    //后台线程提交表单，忽略返回内容
    private void post(final String url, final ArrayList<NameValuePair> params) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request runs on a new background thread so the UI thread never waits on the
                // network; the UI thread is used only to start it, so mContext must be an
                // Activity.
                final Thread t = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // A null or empty URL is skipped without sending anything.
                        if (!TextUtils.isEmpty(url)) {
                            HttpClient httpClient = new DefaultHttpClient();
                            HttpPost httpPost = new HttpPost(url);
                            httpPost.addHeader("Authorization", SdkData.getInstance().header);
                            httpPost.addHeader("language", SdkData.language);
                            try {
                                httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                                // The response body is read fully and discarded; failures are only
                                // printed, so callers never learn the outcome.
                                IOUtils.toString(httpClient.execute(httpPost).getEntity().getContent(), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                t.start();
            }
        });
    }

    /**
     * The web dialog is closed before billing starts. The placeholder-key check stops the app
     * loudly if a real key was never configured. A new helper is made for each purchase; if setup
     * fails, it returns without reporting anything to payListener. The catch covers Error only, so
     * ordinary exceptions from the helper propagate to the caller.
     */
    private void GPayInit(String publicKey, final String order_id, final String pid) {
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        if (publicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key");
        }
        try {
            mHelper = new IabHelper(mContext, publicKey);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result.isFailure()) {
                        return;
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckUnConsume(order_id, pid);
                        }
                    });
                }
            });
        } catch (Error e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.init_google_fail), Toast.LENGTH_SHORT).show();
        }
    }

    //先消耗未消耗的商品，否则发起购买
    public void CheckUnConsume(final String order_id, final String pid) {
        // A Google purchase cannot start while an earlier purchase of the same product is still
        // unconsumed. If the inventory holds one, it is consumed and verified first, and the new
        // purchase starts after verification succeeds; otherwise the purchase starts at once. A
        // query already in progress is only printed.
        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (result.isSuccess() && inventory.hasPurchase(pid)) {
                        ExpendProduct(order_id, pid, inventory.getPurchase(pid), true);
                    } else {
                        GoogleBuyProduct(order_id, pid);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes the purchase and then sends it to the server. For a leftover purchase, the order id
     * saved earlier is used, or "0" if none was saved. For a new purchase, the purchase is
     * serialized, Base64-encoded and saved with its order id before verification, so the record
     * survives a crash in between. A failed consume reports nothing.
     */
    private void ExpendProduct(final String order_id, final String pid, Purchase purchase, final boolean hasPurchase) {
        try {
            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase consumed, IabResult result) {
                    if (mHelper == null) {
                        return;
                    }
                    if (result.isSuccess()) {
                        SharedPreferences pref = mContext.getSharedPreferences("sdk", Context.MODE_PRIVATE);
                        String payOrder;
                        if (hasPurchase) {
                            payOrder = pref.getString("google_pay_XmwPayOrder", "0");
                        } else {
                            try {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // If Purchase cannot be serialized, the IOException is caught,
                                // nothing is saved, and the order id is still used for
                                // verification.
                                new ObjectOutputStream(stream).writeObject(consumed);
                                String record = new String(Base64.encode(stream.toByteArray(), Base64.DEFAULT));
                                SharedPreferences.Editor edit = pref.edit();
                                // Both commits write to the same editor: the first saves the
                                // record, the second saves the record and the order id again.
                                edit.putString("google_pay_record", record).commit();
                                edit.putString("google_pay_XmwPayOrder", order_id).commit();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            payOrder = order_id;
                        }
                        VerifyPay(payOrder, pid, consumed.getSignature(), consumed.getOriginalJson(), hasPurchase);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(11);
        }
    }

    /**
     * The order id travels as the billing developer payload. A user cancel or any other failure
     * reports pay failure through code 11, except "Item Already Owned", which goes back to the
     * inventory check so the owned item is consumed first. A purchase whose SKU differs from the
     * requested one is ignored.
     */
    private void GoogleBuyProduct(final String order_id, final String p_id) {
        try {
            mHelper.launchPurchaseFlow((Activity) mContext, p_id, REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result.isFailure()) {
                        if (result.toString().contains("User canceled.")) {
                            mHandler.sendEmptyMessage(11);
                        } else if (result.toString().contains("7:Item Already Owned")) {
                            CheckUnConsume(order_id, p_id);
                        } else {
                            mHandler.sendEmptyMessage(11);
                        }
                        return;
                    }
                    if (purchase.getSku().equals(p_id)) {
                        ExpendProduct(order_id, p_id, purchase, false);
                    }
                }
            }, order_id);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(11);
        }
    }

    /**
     * Sends the purchase signature and original JSON to the server notify URL built from the
     * payload. Only HTTP 200 with JSON status "success" counts as verified; any other status, body
     * or exception sends code 11. With isCheck, a verified leftover purchase leads to a new
     * purchase flow for the same product; otherwise code 10 reports pay success.
     */
    protected void VerifyPay(final String developerPayload, final String pid, final String signature, final String originalJson,
                             final boolean isCheck) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(SdkApi.payNotifyUrl(developerPayload));
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("sign", signature));
                params.add(new BasicNameValuePair("data", originalJson));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                    HttpResponse response = httpClient.execute(httpPost);
                    String result = IOUtils.toString(response.getEntity().getContent(), "UTF-8");
                    if (response.getStatusLine().getStatusCode() == 200) {
                        if (new JSONObject(result).optString("status").equals("success")) {
                            if (isCheck) {
                                GoogleBuyProduct(developerPayload, pid);
                            } else {
                                mHandler.sendEmptyMessage(10);
                            }
                        } else {
                            mHandler.sendEmptyMessage(11);
                        }
                    } else {
                        mHandler.sendEmptyMessage(11);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(11);
                }
            }
        }.start();
    }

    /**
     * Runs every UI step that may be requested from background threads, the JavaScript bridge or
     * timers, keyed by message code on the main looper. It is created with the instance, so
     * messages can be sent before init.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the floating view only after a login has been recorded.
                case 0:
                    if (SdkData.isLogin && floatDialog != null) {
                        if (!floatDialog.isShowing()) {
                            floatDialog.show();
                        }
                    }
                    break;
                // Account switch: closes every SDK dialog and the floating view, clears the login
                // flag, and notifies the change listener so the game can return to its login
                // screen.
                case 1:
                    if (floatDialog != null && floatDialog.isShowing()) {
                        floatDialog.dismiss();
                        SdkData.isLogin = false;
                    }
                    if (webDialog != null && webDialog.isShowing()) {
                        webDialog.dismiss();
                    }
                    if (facebookDialog != null && facebookDialog.isShowing()) {
                        facebookDialog.dismiss();
                    }
                    if (noticeDialog != null && noticeDialog.isShowing()) {
                        noticeDialog.dismiss();
                    }
                    if (changeListener != null) {
                        changeListener.onSuccess("change");
                    }
                    break;
                // The same teardown without notifying anyone; used by re-init, the page's logout
                // call and sdkLogout.
                case 2:
                    if (floatDialog != null && floatDialog.isShowing()) {
                        floatDialog.dismiss();
                        SdkData.isLogin = false;
                    }
                    if (webDialog != null && webDialog.isShowing()) {
                        webDialog.dismiss();
                    }
                    if (facebookDialog != null && facebookDialog.isShowing()) {
                        facebookDialog.dismiss();
                    }
                    if (noticeDialog != null && noticeDialog.isShowing()) {
                        noticeDialog.dismiss();
                    }
                    break;
                // Acts on whichever dialog last stored its spinner in indicator.
                case 3: //loading顯示
                    if (indicator != null) {
                        indicator.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4: //loading隱藏
                    if (indicator != null) {
                        indicator.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Shows a message and closes the main web dialog; sent by that dialog's load
                // errors.
                case 7: //web 錯誤
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    if (webDialog != null) {
                        if (webDialog.isShowing()) {
                            webDialog.dismiss();
                        }
                    }
                    break;
                // Watchdog tick: when the countdown reaches 0 and the main WebView has still
                // loaded nothing, the timer stops and the main dialog closes with a network
                // message. Ticks before 0, or any load progress, leave the page alone.
                case 8: //网络状态未获取
                    if (msg.arg1 == 0 && webView.getProgress() == 0) {
                        stopLoop();
                        Toast.makeText(mContext, R.string.net_info, Toast.LENGTH_SHORT).show();
                        if (webDialog != null) {
                            if (webDialog.isShowing()) {
                                webDialog.dismiss();
                            }
                        }
                    }
                    break;
                // Clears both saved billing keys without any user message.
                case 9:
                    clearPreference("google_pay_record");
                    clearPreference("google_pay_XmwPayOrder");
                    break;
                // Google pay verified: the saved purchase record and order id are no longer
                // needed, so they are removed before success is reported.
                case 10: //支付成功
                    clearPreference("google_pay_record");
                    clearPreference("google_pay_XmwPayOrder");
                    Toast.makeText(mContext, mContext.getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                    payListener.onSuccess(mContext.getString(R.string.pay_success));
                    if (webDialog != null) {
                        if (webDialog.isShowing()) {
                            webDialog.dismiss();
                        }
                    }
                    break;
                // Pay failed: the saved billing keys are kept, and payListener must already be set
                // because it is called without a null check.
                case 11: //支付失败
                    Toast.makeText(mContext, mContext.getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                    payListener.onFail(mContext.getString(R.string.pay_fail));
                    if (webDialog != null) {
                        if (webDialog.isShowing()) {
                            webDialog.dismiss();
                        }
                    }
                    break;
                case 12: //關閉悬浮窗
                    if (floatDialog != null) {
                        if (floatDialog.isShowing()) {
                            floatDialog.dismiss();
                        }
                    }
                    break;
                case 13: //提示信息
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 14: //关闭facebook dialog
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    if (facebookDialog != null) {
                        if (facebookDialog.isShowing()) {
                            facebookDialog.dismiss();
                        }
                    }
                    break;
                // Dialog is also set to null, so later checks see no main dialog.
                case 15: //关闭web dialog
                    if (webDialog != null && webDialog.isShowing()) {
                        webDialog.dismiss();
                        webDialog = null;
                    }
                    break;
                // The dismiss listener stops the watchdog however the dialog is closed.
                case 16: //显示web dialog
                    if (webDialog != null && !webDialog.isShowing()) {
                        webDialog.show();
                        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                stopLoop();
                            }
                        });
                    }
                    break;
                // Dismisses and forgets a showing notice dialog; a hidden one is left as it is.
                case 17:
                    if (noticeDialog != null && noticeDialog.isShowing()) {
                        noticeDialog.dismiss();
                        noticeDialog = null;
                    }
                    break;
                case 18:
                    if (noticeDialog != null && !noticeDialog.isShowing()) {
                        noticeDialog.show();
                        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                stopLoop();
                            }
                        });
                    }
                    break;
                case 19:
                    if (facebookDialog != null && !facebookDialog.isShowing()) {
                        facebookDialog.show();
                        facebookDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                stopLoop();
                            }
                        });
                    }
                    break;
                // Sent by onResume: brings back the floating view if a login is recorded.
                case 20://回前台展示悬浮窗
                    if (floatDialog != null) {
                        if (SdkData.isLogin) {
                            floatDialog.show();
                        }
                    }
                    break;
                // Sent by onPause: hides the floating view while the game is in the background.
                case 21://切后台隐藏悬浮窗
                    if (floatDialog != null) {
                        if (SdkData.isLogin && floatDialog.isShowing()) {
                            floatDialog.dismiss();
                        }
                    }
                    break;
                // Only the dialog is set to null; webView_fb remains, but showFBDialog rebuilds
                // both because it checks either one for null.
                case 22:
                    if (facebookDialog != null && facebookDialog.isShowing()) {
                        facebookDialog.dismiss();
                        facebookDialog = null;
                    }
                    break;
                // Builds and shows an exit dialog whose buttons do nothing; the case then falls
                // through to default, which only breaks.
                case 23:
                    exitDialog = new ExitDialog(mContext);
                    exitDialog.setYesClickButtonListener(new ExitDialog.ClickButtonListener() {
                        @Override
                        public void onClickButton(Button button) {

                        }
                    });
                    exitDialog.setNoClickButtonListener(new ExitDialog.ClickButtonListener() {
                        @Override
                        public void onClickButton(Button button) {

                        }
                    });
                    exitDialog.show();
                default:
                    break;
            }
        }
    };

    //网页调用的JS接口
    public class SDK {

        /**
         * Bridge methods are called by WebView on its own background thread, not the UI thread, so
         * they reach views through mHandler or runOnUiThread. A null or empty language from the
         * page falls back to the device language.
         */
        @JavascriptInterface
        public void setLanguage(String LanguageString) {
            if (ToolUtils.isNullString(LanguageString)) {
                SdkData.language = ToolUtils.getLocalLanguage();
            } else {
                SdkData.language = LanguageString;
            }
        }

        /**
         * Returns nothing directly; the device id is pushed back by calling the page function
         * sendDeviceId, and only in the Facebook WebView.
         */
        @JavascriptInterface
        public void getDeviceId() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView_fb != null) {
                        webView_fb.loadUrl("javascript:sendDeviceId(\"" + SdkData.deviceID + "\")");//传给javascript
                    }
                }
            });
        }

        @JavascriptInterface
        public void setFloatBg(String value) {
            if (floatDialog != null) {
                floatDialog.setColorBg(value);
            }
        }

        /**
         * Of the values the page passes, only openid is used: it opens the Facebook binding page
         * for the current account and then clears cookies.
         */
        @JavascriptInterface
        public void bindCallback(final String authResponse, String network, String card, String amount, String uuid, String ts, final String openid) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFBDialog(SdkApi.baseUrl + "/bindFB.php?client_id=" + SdkData.clientId + "&account=" + SdkData.account + "&open_id=" + openid + "&platform=facebook&language=" + SdkData.language + "&type=android");
                    clearCookies(mContext);
                }
            });
        }

        /**
         * Handles login from third-party pages. It records the login, saves the name and password
         * as the last user, and reports an event: loginType "1" means registration, split by
         * whether userID contains "fb" (example: "fb_12" gives "FB_Registration"), and "0" means a
         * login typed by registType. With storage permission, the account is saved, the device
         * reported, the game told, and the float config fetched; without it, login fails.
         */
        @JavascriptInterface
        public void loginCallback(String userID, String authResponse, final String userName, String loginType, final String account, final String passwd, String registType) {
            Log.e("loginCallback", userID + "登录");
            SdkData.isLogin = true;

            SharedPreferences pref = mContext.getSharedPreferences("sdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("name", account);
            edit.putString("psw", passwd);
            edit.apply();

            if (!TextUtils.isEmpty(loginType) && loginType.equals("1")) {
                if (userID.contains("fb")) {
                    UserRegisterEvent("FB_Registration");
                } else {
                    UserRegisterEvent("TW_Registration");
                }
            } else if (!TextUtils.isEmpty(loginType) && loginType.equals("0")) {
                UserLoginEvent(registType);
            }

            if (webDialog != null && webDialog.isShowing()) {
                webDialog.dismiss();
            }
            if (isPermission(mContext)) {
                saveUser(account, passwd);
                SdkData.account = account;
                device();
                loginListener.onSuccess(authResponse);
                getFloatConfig();
            } else {
                loginListener.onFail(mContext.getString(R.string.need_permission));
            }
        }

        @JavascriptInterface
        public void closeFaceBookLoginDialog() {
            mHandler.sendEmptyMessage(22);
        }

        @JavascriptInterface
        public void copyCode(String text) {
            ToolUtils.copyToClipboard(mContext, text);
        }

        /**
         * The toast goes through the handler because this method runs on the bridge thread.
         */
        @JavascriptInterface
        public void toast(String text) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = text;
            mHandler.sendMessage(msg);
        }

        /**
         * Opens a link outside the game, chosen by type: "web" uses any viewer, "facebook" tries
         * the installed app, "google" opens the store page, and "twitter" tries the app scheme.
         * Each app route falls back to a plain browser intent when the app or activity is missing.
         * An unknown type does nothing.
         */
        @JavascriptInterface
        public void toPhoneWebView(String url, String type) {
            if (type.equals("web")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } else if (type.equals("facebook")) {
                try {
                    String[] urlParts = url.split("-");
                    String pagePath = urlParts[1];
                    String[] pagePathParts = pagePath.split("/");
                    String pageId = pagePathParts[0];
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(SdkData.FacebookPackageName, 0);
                    // The installed app version decides the link form: at or above this version
                    // code the full page URL goes through the facewebmodal route, below it only
                    // the page id is used.
                    if (packageInfo.versionCode >= 3002850) { //newer versions of fb app
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("fb://facewebmodal/f?href=" + url));
                        mContext.startActivity(intent);
                    } else { //older versions of fb app
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("fb://page/" + pageId));
                        mContext.startActivity(intent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            } else if (type.equals("google")) {
                try {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Uri uri = Uri.parse("market://details?id=" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            } else if (type.equals("twitter")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + url)));
                } catch (Exception e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + url)));
                }
            }
        }

        /**
         * Needs storage permission; without it the user sees a message. Any failure while saving
         * the image is only printed.
         */
        @JavascriptInterface
        public void save_to_album(String filePath, String filename) {
            if (isPermission(mContext)) {
                try {
                    new ScreenShotUtil((Activity) mContext).createRegistView(filePath, filename);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Handles account login from the SDK's own pages. It clears the web cache, records the
         * login and saves the last user. Here registType "1" means registration and "0" means
         * login typed by loginType, the reverse roles of loginCallback. The permission check and
         * success steps match loginCallback.
         */
        @JavascriptInterface
        public void afterLogin(final String authResponse, final String userName, final String passwd, String loginType, String registType) {
            ClearAppCache(mContext);
            SdkData.isLogin = true;
            SharedPreferences pref = mContext.getSharedPreferences("sdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("name", userName);
            edit.putString("psw", passwd);
            edit.apply();

            if (!TextUtils.isEmpty(registType) && registType.equals("1")) {
                UserRegisterEvent("Account_Registration");
            } else if (!TextUtils.isEmpty(registType) && registType.equals("0")) {
                UserLoginEvent(loginType);
            }

            if (isPermission(mContext)) {
                saveUser(userName, passwd);
                SdkData.account = userName;
                device();
                loginListener.onSuccess(authResponse);
                getFloatConfig();
            } else {
                loginListener.onFail(mContext.getString(R.string.need_permission));
            }
        }

        @JavascriptInterface
        public void closeWeb() {
            mHandler.sendEmptyMessage(15);
        }

        @JavascriptInterface
        public void closefbWeb() {
            Log.e("[CLOSE]", "closefbWeb");
            mHandler.sendEmptyMessage(22);
        }

        /**
         * Closes the dialogs and floating view and clears the login flag, but unlike sdkLogout it
         * keeps saved credentials and does not call logoutListener.
         */
        @JavascriptInterface
        public void userLogout() {
            mHandler.sendEmptyMessage(2);
        }

        /**
         * Code 1 closes everything and notifies changeListener; then cookies, web cache and the
         * saved last user are cleared so the next login page starts empty.
         */
        @JavascriptInterface
        public void userSwitch() {
            mHandler.sendEmptyMessage(1);
            clearCookies(mContext);
            ClearAppCache(mContext);
            SharedPreferences pref = mContext.getSharedPreferences("sdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("name", "");
            edit.putString("psw", "");
            edit.apply();
        }

        @JavascriptInterface
        public void showLoading() {
            mHandler.sendEmptyMessage(3);
        }

        @JavascriptInterface
        public void hideLoading() {
            mHandler.sendEmptyMessage(4);
        }

        /**
         * A wallet game uses the external wallet app with the order id as its payload; any other
         * game uses Google billing with the given public key.
         */
        @JavascriptInterface
        public void toGooglePay(String packageName, String amount, String order_id, String product_id, String publicKey, boolean isWalletGame) {
            if (isWalletGame) {
                WalletPay(packageName, amount, order_id, product_id);
            } else {
                GPayInit(publicKey, order_id, product_id);
            }
        }

        @JavascriptInterface
        public void afterPay(String value) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = value;
            mHandler.sendMessage(msg);
        }

        /**
         * Returns the last saved user as {"name":...,"psw":...}, with empty strings when nothing
         * is saved.
         */
        @JavascriptInterface
        public String getLastUser() {
            Log.e("[--H5SDK--]", "getLastUser");
            JSONObject obj = new JSONObject();
            try {
                SharedPreferences pref = mContext.getSharedPreferences("sdk", Context.MODE_PRIVATE);
                obj.put("name", pref.getString("name", ""));
                obj.put("psw", pref.getString("psw", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

        /**
         * Returns the raw saved account file, or "123" when it is missing or empty. Each openfile
         * call also reloads the maps and the current name and password.
         */
        @JavascriptInterface
        public String getUser() {
            Log.e("[--H5SDK--]", "getUser");
            return TextUtils.isEmpty(openfile()) ? "123" : openfile();
        }

        /**
         * Removes the account and returns what is left in the saved file, or null if the file is
         * empty or missing.
         */
        @JavascriptInterface
        public String removeUser(String name) {
            removeAccount(name);
            return TextUtils.isEmpty(openfile()) ? null : openfile();
        }

        /**
         * Makes the named account current, saves it as the last user, and updates it in the
         * account file, where updatausersLast only replaces names already present.
         */
        @JavascriptInterface
        public String changeUser(String name, String pass) {
            SdkData.account = name;
            reName = name;
            rePass = pass;
            SharedPreferences pref = mContext.getSharedPreferences("sdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("name", reName);
            edit.putString("psw", rePass);
            edit.apply();
            updatausersLast(reName, rePass);
            return TextUtils.isEmpty(openfile()) ? null : openfile();
        }

        /**
         * Rename: the old entry is removed from the file and the new name and password are added.
         */
        @JavascriptInterface
        public String updateUser(String oldname, String name, String pass) {
            SdkData.account = name;
            oldName = oldname;
            reName = name;
            rePass = pass;
            SharedPreferences pref = mContext.getSharedPreferences("sdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("name", reName);
            edit.putString("psw", rePass);
            edit.apply();
            removeAccount(oldName);
            saveUser(name, pass);
            return TextUtils.isEmpty(openfile()) ? null : openfile();
        }

        @JavascriptInterface
        public void save_value(String name, String value) {
            // Uses the "web_name" preference file, separate from the SDK's own "sdk" file, so page
            // keys cannot overwrite the saved user.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("web_name", Context.MODE_PRIVATE);
            // 实例化SharedPreferences.Editor对象
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // 用putString的方法保存数据
            editor.putString(name, value);
            // 提交当前数据
            editor.apply();
        }

        @JavascriptInterface
        public String get_value(String name) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("web_name", Context.MODE_PRIVATE);
            // A key the page never saved reads as "1".
            return sharedPreferences.getString(name, "1");
        }

        @JavascriptInterface
        public void toShareFaceBook(String url, String content, String quote, String title, String topic, int type, final String weburl) {
            // Called on the bridge thread, which lets toShareFB load the image there before moving
            // to the UI thread.
            toShareFB(url, content, quote, title, topic, type, weburl);
        }

        /**
         * Accepted from pages but does nothing.
         */
        @JavascriptInterface
        public void adjustEvent(String token) {

        }

        /**
         * Hides the unread marker on the floating view.
         */
        @JavascriptInterface
        public void hasBind() {
            if (floatDialog != null) {
                floatDialog.setUnReadGone();
            }
        }
    }

    /**
     * A null key clears the whole "sdk" preference file, including the saved user name and
     * password.
     */
    private void clearPreference(String key) {
        SharedPreferences pref = mContext.getSharedPreferences("sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        if (key != null) {
            edit.remove(key);
        } else {
            edit.clear();
        }
        edit.apply();
    }

    /**
     * Reloads the account file, then replaces the entry only if the name is already listed; an
     * unknown name is not added, although it still becomes the file's top-level current name and
     * password. A plain file at the external-storage folder path is deleted before the file is
     * saved again.
     */
    public void updatausersLast(String name, String pass) {
        openfile();
        reName = name;
        rePass = pass;
        if (mUserNames.getValue(name) != null) {
            mUserNames.remove(name);
            mMainNames.remove(name);
            mPasswords.remove(name);

            mUserNames.put(name, name);
            mMainNames.put(name, name);
            mPasswords.put(name, pass);
        }
        File sdcardDir = new File(Environment.getExternalStorageDirectory() + SdkData.FolderName);
        if (sdcardDir.isFile()) {
            sdcardDir.delete();
        }
        FileUtils utils = new FileUtils(mContext);
        utils.saveToSDCard(getStringParams());
    }

    /**
     * Serialises the current account and the account list. "lists" holds the array as a string,
     * which openfile parses back. Example: one account "a"/"p" as current gives
     * {"name":"a","pass":"p","lists":"[{\"name\":\"a\",\"pass\":\"p\"}]"}.
     */
    public String getStringParams() {
        JSONArray arr = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            for (int i = mUserNames.size() - 1; i >= 0; i--) {
                JSONObject item = new JSONObject();
                item.put("name", mUserNames.getValue(i));
                item.put("pass", mPasswords.getValue(i));
                arr.put(item);
            }
            obj.put("name", reName);
            obj.put("pass", rePass);
            obj.putOpt("lists", arr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The reload comes first because openfile overwrites reName and rePass with the file's values,
     * so they are set afterwards and the new account becomes current.
     */
    public void updatausers(String name, String pass) {
        openfile();
        reName = name;
        rePass = pass;
        mUserNames.put(name, name);
        mMainNames.put(name, name);
        mPasswords.put(name, pass);
        FileUtils utils = new FileUtils(mContext);
        utils.saveToSDCard(getStringParams());
    }

    /**
     * Clears the maps, reads the account file and rebuilds the name and password maps from its
     * list; the main-name map stays empty. The raw text is returned even when it fails to parse. A
     * file without "lists" still sets the current name and password, then new JSONArray("")
     * throws, which is caught and leaves the list empty.
     */
    private String openfile() {
        if (mUserNames != null && mPasswords != null) {
            mMainNames.clear();
            mUserNames.clear();
            mPasswords.clear();
        }
        FileUtils utils = new FileUtils(mContext);
        String string = utils.readFromSDCard();
        if (string != null) {
            JSONObject obj;
            try {
                obj = new JSONObject(string);
                reName = obj.optString("name", "");
                rePass = obj.optString("pass", "");
                JSONArray arr = new JSONArray(obj.optString("lists"));
                for (int i = arr.length() - 1; i >= 0; i--) {
                    String name = arr.getJSONObject(i).optString("name", "");
                    String pass = arr.getJSONObject(i).optString("pass", "");
                    mUserNames.put(name, name);
                    mPasswords.put(name, pass);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return string;
    }

    /**
     * Reloads, drops the account from all three maps, deletes the account file, then writes the
     * remaining accounts back.
     */
    public void removeAccount(String name) {
        openfile();
        mMainNames.remove(name);
        mPasswords.remove(name);
        mUserNames.remove(name);
        File file = new File(FileUtils.getRootPath().getAbsolutePath()

                + File.separator + SdkData.MainFolderName + File.separator + SdkData.FolderName, SdkData.UserInfoFileName);
        if (file.isFile()) {
            file.delete();
        }
        FileUtils utils = new FileUtils(mContext);
        utils.saveToSDCard(getStringParams());
    }

    public void setLanguage(String language) {
        SdkData.language = language;
    }


    /**
     * Shares a link, image or video through the share helper with the Activity stored by onCreate,
     * so onCreate must run before this. Its callbacks do nothing and it is given no Activity
     * through getActivity. With no image URL, or when loading fails, a bitmap from
     * BitmapUtils.getBitmap is used.
     */
    public void toShareFB(final String url, final String content, final String quote, final String title, final String topic, final int type, final String weburl) {
        // The page's bridge thread loads the image, so the UI thread never waits on the network.
        final Bitmap netImage = TextUtils.isEmpty(url) ? null : BitmapUtils.loadNetImage(url);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FaceBookShareUtils shareUtils = new FaceBookShareUtils(activity, new IShareListener() {
                    @Override
                    public void onShareSuccess(int platform) {

                    }

                    @Override
                    public void onShareError(int platform, String err) {

                    }

                    @Override
                    public void onShareCancel(int platform, String msg) {

                    }

                    @Override
                    public Activity getActivity() {
                        return null;
                    }
                });
                IShareInfo info = new IShareInfo();
                if (netImage != null) {
                    info.bitmap = netImage;
                } else {
                    info.bitmap = BitmapUtils.getBitmap(mContext);
                }
                info.content = content;
                info.quote = quote;
                info.title = title;
                info.topic = topic;
                info.type = type;
                info.url = weburl;
                shareUtils.share(info);
            }
        });
    }

    /**
     * Clears cookies, web cache and the saved last user, closes every dialog and the floating view
     * through code 2, then tells logoutListener if one is set.
     */
    public void sdkLogout() {
        clearCookies(mContext);
        ClearAppCache(mContext);
        SharedPreferences pref = mContext.getSharedPreferences("sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("name", "");
        edit.putString("psw", "");
        edit.apply();
        mHandler.sendEmptyMessage(2);
        if (logoutListener != null) {
            logoutListener.onSuccess(mContext.getString(R.string.logout_success));
        }
    }

    private IListener onExitListener;


    /**
     * A null context fails at once, using mContext for the message text. Yes dismisses the dialog
     * and reports success; No dismisses it and reports failure so the game keeps running.
     */
    public void onShowExit(final Context context, IListener listener) {
        onExitListener = listener;
        if (context == null) {
            onExitListener.onFail(mContext.getString(R.string.exit_fail) + ":mContext is null！");
            return;
        } else {
            exitDialog = new ExitDialog(context);
        }
        exitDialog.setYesClickButtonListener(new ExitDialog.ClickButtonListener() {
            @Override
            public void onClickButton(Button button) {
                exitDialog.dismiss();
                onExitListener.onSuccess(context.getString(R.string.exit_game) + "退出游戏");
            }
        });
        exitDialog.setNoClickButtonListener(new ExitDialog.ClickButtonListener() {
            @Override
            public void onClickButton(Button button) {
                exitDialog.dismiss();
                onExitListener.onFail(context.getString(R.string.go_on) + "取消退出");
            }
        });
        exitDialog.show();
    }

    /**
     * Stores the Activity used for sharing, clears the web cache left by an earlier run, and
     * creates the Facebook callback manager that onActivityResult feeds.
     */
    public void onCreate(Activity act) {
        if (act != null) {
            activity = act;
            ClearAppCache(activity);
            InitFacebook(act);
        }
    }

    /**
     * Lifecycle hook that only logs.
     */
    public void onStart(Activity act) {
        if (act != null) {
            Log.d("H5SDK", "onStart()");
        }
    }

    public void onReStart(Activity act) {
        if (act != null) {
            Log.d("H5SDK", "onReStart()");
        }
    }

    /**
     * Shows the floating view again through code 20 if a login is recorded.
     */
    public void onResume(Activity act) {
        if (act != null) {
            Log.d("H5SDK", "onResume()");
            mHandler.sendEmptyMessage(20);
        }
    }

    /**
     * Hides the floating view through code 21 while the game is in the background.
     */
    public void onPause(Activity act) {
        if (act != null) {
            Log.d("H5SDK", "onPause()");
            mHandler.sendEmptyMessage(21);
        }
    }

    public void onStop(Activity act) {
        if (act != null) {
            Log.d("H5SDK", "onStop()");
        }
    }

    /**
     * Drops the floating view, disposes of billing, dismisses the exit and main dialogs if
     * showing, and destroys all three WebViews so the next use builds new ones.
     */
    public void onDestroy(Activity act) {
        if (act != null) {
            Log.d("H5SDK", "onDestroy()");
            floatDialog = null;
            if (mHelper != null) {
                try {
                    mHelper.dispose();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            mHelper = null;
            if (exitDialog != null) {
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                    exitDialog = null;
                }
            }
            if (webDialog != null) {
                if (webDialog.isShowing()) {
                    webDialog.dismiss();
                    webDialog = null;
                }
            }
            ClearWebLogin();
            ClearWebFB();
            ClearWebNotice();
        }
    }

    /**
     * The notice WebView is emptied, its cache cleared, destroyed and set to null; an error along
     * the way is only printed.
     */
    private void ClearWebNotice() {
        if (webView_notice != null) {
            try {
                webView_notice.removeAllViews();
                webView_notice.clearCache(true);
                webView_notice.destroy();
                webView_notice = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * After this, showFBDialog sees webView_fb as null and builds a new dialog and WebView.
     */
    private void ClearWebFB() {
        if (webView_fb != null) {
            try {
                webView_fb.removeAllViews();
                webView_fb.clearCache(true);
                webView_fb.destroy();
                webView_fb = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called before showDialog builds a replacement and from onDestroy; the old main WebView
     * cannot be used after destroy.
     */
    private void ClearWebLogin() {
        if (webView != null) {
            try {
                webView.removeAllViews();
                webView.clearCache(true);
                webView.destroy();
                webView = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Facebook event logger created in init; the event report methods below call it without a null
     * check.
     */
    private AppEventsLogger logger;

    /**
     * Both billing and Facebook results arrive through the host Activity, so the game must forward
     * every result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null)
            mHelper.handleActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Registers share callbacks that show a short message, report a share to AppsFlyer on success,
     * and pass the result to shareListener.
     */
    private void InitFacebook(Activity context) {
        callbackManager = CallbackManager.Factory.create();
        final ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(mContext, "share success", Toast.LENGTH_SHORT).show();
                AppsFlyerSDK.getInstance().ShareSuccess();
                shareListener.onSuccess("Success");
            }

            @Override
            public void onCancel() {
                shareListener.onFail("Cancel");
                Toast.makeText(mContext, "share cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                shareListener.onFail("Error");
                Toast.makeText(mContext, "share fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the listener for share results. URL and video shares need the Facebook app installed,
     * otherwise its store page opens; image shares go through PostPhoto. An unknown type does
     * nothing, and a share the dialog cannot show produces no callback.
     */
    public void ShareToFaceBook(Activity activity, IShareInfo info, IListener iListener) {
        Log.e("ShareToFaceBook", "" + info.type);
        shareListener = iListener;
        switch (info.type) {
            case IShareType.SHARE_URL://链接
                if (FloatView.hasApplication(mContext, SdkData.FacebookPackageName)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(info.url))
                            .setShareHashtag(new ShareHashtag.Builder().setHashtag(info.topic).build())
                            .build();
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareDialog.show((Activity) mContext, content);
                    }
                } else {
                    toGoogle(SdkData.FacebookPackageName);
                }
                break;
            case IShareType.SHARE_IMG://图片
                PostPhoto(activity, info.bitmap);
                break;
            case IShareType.SHARE_VIDEO://视频
                if (FloatView.hasApplication(mContext, SdkData.FacebookPackageName)) {
                    ShareVideo video = new ShareVideo.Builder().setLocalUrl(info.uri).build();
                    ShareVideoContent videoContent = new ShareVideoContent.Builder()
                            .setVideo(video)
                            .setContentDescription(info.content)
                            .setContentTitle(info.title)
                            .setShareHashtag(new ShareHashtag.Builder().setHashtag(info.topic).build())
                            .build();
                    if (ShareDialog.canShow(ShareVideoContent.class)) {
                        ShareDialog.show(activity, videoContent);
                    }
                } else {
                    toGoogle(SdkData.FacebookPackageName);
                }
                break;
        }
    }

    /**
     * Tries three ways in order: the share dialog, a direct upload when publish permission is
     * held, and otherwise a Facebook login whose callback shares the photo. The bitmap is recycled
     * only after a path that no longer needs it.
     */
    public void PostPhoto(final Activity mActivity, final Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        final List<SharePhoto> photos = new ArrayList<>();
        photos.add(photo);
        final SharePhotoContent content = new SharePhotoContent.Builder().setPhotos(photos).build();
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            ShareDialog.show(mActivity, content);
        } else if (hasPublishPermission()) {
            ShareApi.share(content, facebookCallback);
        } else {
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
            }
            // After login, the photo is shared through the dialog, or uploaded directly when the
            // dialog is unavailable; only the dialog path recycles the bitmap and reports success
            // here.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    Toast.makeText(mActivity, result.toString(), Toast.LENGTH_SHORT).show();
                    SharePhoto pho = new SharePhoto.Builder().setBitmap(bitmap).build();
                    SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(pho).build();
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        ShareDialog.show(mActivity, photoContent);
                    } else {
                        // facebookCallback reports the outcome, and the upload still needs the bitmap.
                        ShareApi.share(photoContent, facebookCallback);
                        return;
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    AppsFlyerSDK.getInstance().ShareSuccess();
                    shareListener.onSuccess("Success");
                }

                @Override
                public void onCancel() {
                    shareListener.onFail("Cancel");
                    Toast.makeText(mActivity, "onCancel", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException exception) {
                    shareListener.onFail("Error");
                    Toast.makeText(mActivity, exception.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
            // The login callback shares the bitmap, so it is not recycled here.
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Receives results of direct uploads and passes them to shareListener, reporting successes to
     * AppsFlyer as well.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            AppsFlyerSDK.getInstance().ShareSuccess();
            shareListener.onSuccess("Success");
            Log.d("PostPhoto", "FacebookCallback onSuccess()......");
        }

        @Override
        public void onCancel() {
            shareListener.onFail("Cancel");
            Log.d("PostPhoto", "FacebookCallback onCancel()......");
        }

        @Override
        public void onError(FacebookException exception) {
            shareListener.onFail("Error");
            Log.d("PostPhoto", String.format("Error: %s", exception.toString()));
        }
    };

    /**
     * With no current token, the active check is false and stops evaluation before the null
     * token's permissions are read.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return AccessToken.isCurrentAccessTokenActive() && accessToken.getPermissions().contains("publish_actions");
    }

    //新手指引完成上报
    public void GameUserCompleteTutorial() {
        // Reports tutorial completion to AppsFlyer and to Facebook.
        Log.d("AppsFlyerEvent", "GameUserCompleteTutorial");
        AppsFlyerSDK.getInstance().CompleteTutorialEventTrack();
        logCompleteTutorialEvent();
    }

    private void logCompleteTutorialEvent() {
        Bundle parameters = new Bundle();
        // The Facebook parameter marks the tutorial as completed.
        parameters.putInt("fb_success", 1);
        logger.logEvent("fb_mobile_tutorial_completion", parameters);
    }

    //注册上报
    private void UserRegisterEvent(String type) {
        // type is the registration method, such as "FB_Registration" or "Account_Registration",
        // and is sent to Facebook.
        Log.d("AppsFlyerEvent", "UserRegisterEvent");
        AppsFlyerSDK.getInstance().RegisterEventTrack();
        logCompleteRegistrationEvent(type);
    }

    private void logCompleteRegistrationEvent(String type) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", type);
        logger.logEvent("fb_mobile_complete_registration", parameters);
    }

    //登入上报
    private void UserLoginEvent(String type) {
        // Day 2, 3 and 7 logins get their own Facebook event; any other value, such as "1", is
        // logged as "next_day_login". AppsFlyer receives the raw value in every case, after the
        // customer id is set to the current account.
        Log.d("AppsFlyerEvent", "UserLoginEvent : " + type);
        AppsFlyerSDK.getInstance().setCustomerUserId(SdkData.account);
        switch (type) {
            case "2":
                AppsFlyerSDK.getInstance().UserKeepEventTrack(type);
                logger.logEvent("2_day_login");
                break;
            case "3":
                AppsFlyerSDK.getInstance().UserKeepEventTrack(type);
                logger.logEvent("3_day_login");
                break;
            case "7":
                AppsFlyerSDK.getInstance().UserKeepEventTrack(type);
                logger.logEvent("7_day_login");
                break;
            default:
                AppsFlyerSDK.getInstance().UserKeepEventTrack(type);
                logger.logEvent("next_day_login");
                break;
        }
    }


    //用户VIP等级上报
    public void GameUserVIP(int VIP) {
        // AppsFlyer always receives the level, but only levels 1 to 9 produce a Facebook event;
        // for example 0 or 10 produce none.
        Log.d("AppsFlyerEvent", "GameUserVIP : " + VIP);
        AppsFlyerSDK.getInstance().VipLevelEventTrack(VIP);
        switch (VIP) {
            case 1:
                logger.logEvent("vip1");
                break;
            case 2:
                logger.logEvent("vip2");
                break;
            case 3:
                logger.logEvent("vip3");
                break;
            case 4:
                logger.logEvent("vip4");
                break;
            case 5:
                logger.logEvent("vip5");
                break;
            case 6:
                logger.logEvent("vip6");
                break;
            case 7:
                logger.logEvent("vip7");
                break;
            case 8:
                logger.logEvent("vip8");
                break;
            case 9:
                logger.logEvent("vip9");
                break;
        }
    }

    //升级上报
    public void GameUserLevel(int level, String serverID, String power, String role_id) {
        // Every level goes to Facebook, but only level 5 exactly is sent to AppsFlyer, together
        // with the account, server, power and role.
        Log.d("AppsFlyerEvent", "GameUserLevel : " + level);
        logAchieveLevelEvent(String.valueOf(level));
        if (level == 5) {
            AppsFlyerSDK.getInstance().LevelUpEventTrack(level + "", SdkData.account, serverID, power, role_id);
        }
    }

    private void logAchieveLevelEvent(String level) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_level", level);
        logger.logEvent("fb_mobile_level_achieved", parameters);
    }

    //创建角色上报
    public void CreateRoleSuc(int server_id, String power, String account, String role_id) {
        // Sends the stored SDK account and the game's own account argument side by side.
        Log.d("AppsFlyerEvent", "CreateRoleSuc");
        AppsFlyerSDK.getInstance().CreateRoleSuc(server_id + "", SdkData.account, power, account, role_id);
    }

    //进入游戏5分钟上报
    public void PlayGame5Min() {
        // Forwards the five-minute play milestone to AppsFlyer.
        Log.d("AppsFlyerEvent", "EnterGame5Min");
        AppsFlyerSDK.getInstance().PlayGame5Min();
    }

    //资源加载打点上报
    public void StartDownLoad() {
        // The download and unzip markers below only log and forward to AppsFlyer; the game calls
        // each start and end itself.
        Log.d("AppsFlyerEvent", "StartDownLoad");
        AppsFlyerSDK.getInstance().StartDownLoadEventTrack();
    }

    public void EndDownLoad() {
        Log.d("AppsFlyerEvent", "EndDownLoad");
        AppsFlyerSDK.getInstance().EndDownLoadEventTrack();
    }

    public void StartZIP() {
        Log.d("AppsFlyerEvent", "StartZIP");
        AppsFlyerSDK.getInstance().StartZipEventTrack();
    }

    public void EndZIP() {
        Log.d("AppsFlyerEvent", "EndZIP");
        AppsFlyerSDK.getInstance().EndZipEventTrack();
    }


}
