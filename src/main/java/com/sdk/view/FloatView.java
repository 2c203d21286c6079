/*
 * Shows a draggable floating icon in its own borderless, non-focusable dialog window. The icon
 * expands a one-row grid menu of server-configured entries and hides half off the screen edge when
 * idle. Dragging moves the window; on release, moveRunnable slides it 20 px per looper turn to the
 * nearer side edge, slowSide tucks it two seconds later, and a finger down restores it. setVisible
 * stores the bean and builds the adapter that item clicks, setUnReadGone and setGoneRed rely on,
 * so it must run first. Item clicks dispatch on the entry name, and each showRed refresh picks the
 * icon drawable from the entries' light flags.
 */
package com.sdk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sdk.IListener;
import com.sdk.R;
import com.sdk.SdkPlatform;
import com.sdk.activity.FaceBookShareActivity;
import com.sdk.adapter.MySdkGridAdapter;
import com.sdk.data.SdkApi;
import com.sdk.data.SdkData;
import com.sdk.dialog.BaseDialog;
import com.sdk.util.ResUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseDialog so the icon lives in a dialog window whose attributes it edits to move it,
 * and listens for clicks on the menu grid's items.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FloatView extends BaseDialog implements AdapterView.OnItemClickListener {


    private LinearLayout rl_content;
    /**
     * Static, so the views built by the most recently constructed FloatView replace these for
     * every instance and for setImageView.
     */
    private static View floatView;
    private static ImageView float_iv;
    private WindowManager.LayoutParams wmParams;
    private Window window;
    private float lastX, lastY;
    private float startX, startY;

    /**
     * Icon backgrounds applied by the handler's message 100; they can be replaced only through
     * setImageView.
     */
    private static Drawable float_unread_drawable;
    private static Drawable float_read_drawable;

    private GridView sdk_gv;
    private Context applicationContext;
    /**
     * True while the menu row rl_content is expanded; icon taps toggle it, and dragging, slowSide
     * and the logout entry clear it.
     */
    private boolean hasShowAccount = false;
    /**
     * Set when a menu entry is chosen, so the next slowSide run collapses the menu before tucking
     * the icon.
     */
    private boolean hasClick = false;
    /**
     * Touch point inside the icon at ACTION_DOWN, subtracted during moves so the icon stays under
     * the finger at the same offset.
     */
    private int x;
    private int y;
    /**
     * Color string for Color.parseColor, read by setVisible; null or empty falls back to the
     * default translucent color.
     */
    private String bg_color;

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Undoes the tucked state left by slowSide: the icon goes flush left with no
                    // negative margin and full opacity.
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) float_iv.getLayoutParams();
                    param.gravity = Gravity.LEFT;
                    param.setMargins(0, 0, 0, 0);
                    float_iv.setLayoutParams(param);
                    float_iv.setAlpha(1f);

                    // Cancels a pending tuck so it cannot fire in the middle of a drag.
                    handler.removeCallbacks(slowSide);
                    // 获取相对View的坐标，即以此View左上角为原点
                    x = (int) event.getX();
                    y = (int) event.getY();

                    // Raw start point, compared with the release point to tell a tap from a drag.
                    startX = event.getRawX();
                    startY = event.getRawY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging collapses the menu.
                    rl_content.setVisibility(View.GONE);
                    hasShowAccount = false;
                    // Raw screen point minus the inner offset gives the window's top-left, which
                    // TOP|LEFT gravity makes the window's x and y.
                    wmParams.x = (int) event.getRawX() - x;
                    wmParams.y = (int) event.getRawY() - y;
                    window.setAttributes(wmParams);

                    break;

                case MotionEvent.ACTION_UP:

                    lastX = event.getRawX();
                    lastY = event.getRawY();

                    // Every release, a plain tap included, starts the slide to the nearer edge.
                    handler.post(moveRunnable);

                    // Worked: start (100,200) and release (110,215) give sqrt(100+225) ≈ 18.0, not
                    // over 19, so the tap reaches the click listener. A release at (120,200) gives
                    // 20, so the event is consumed and a drag does not toggle the menu.
                    if (19 < Math.sqrt((lastX - startX) * (lastX - startX) + (lastY - startY) * (lastY - startY))) {
                        return true;
                    }

                    break;
                default:
                    break;
            }
            return false;// 此处必须返回false，否则OnClickListener获取不到监听
        }
    };

    /**
     * Field initializers such as handler and slowSide have already run when initView posts
     * slowSide.
     */
    public FloatView(Context context) {
        super(context);
        // Used for inflation, toasts and starting activities.
        applicationContext = context;
        this.initView();
    }


    /**
     * Replaces both drawables only when a FloatView has already been built and both arguments are
     * non-null; otherwise the call is ignored. New drawables appear at the next message-100
     * refresh.
     */
    public static void setImageView(Drawable unread_bg, Drawable read_bg){
        if (float_iv != null){
            if (unread_bg != null && read_bg != null){
                float_unread_drawable = unread_bg;
                float_read_drawable = read_bg;
            }
        }
    }


    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除Title
        setCancelable(false);

        window = getWindow();// 得到对话框
        // Kept in the static floatView; moveRunnable reads its measured width to find the right
        // edge.
        floatView = View.inflate(applicationContext, R.layout.float_view, null);
        window.setContentView(floatView);
        // This one LayoutParams object is edited and re-applied through setAttributes by the touch
        // listener and moveRunnable.
        wmParams = window.getAttributes();

        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        // Read once here; moveRunnable re-reads it on every step.
        screenWidth = point.x;//屏幕宽度
        int screenHeight = point.y;//屏幕高度

        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);// 设置对话框背景为透明

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // RGBA_8888 gives the window an alpha channel, which keeps the transparent decor
        // see-through.
        wmParams.format = PixelFormat.RGBA_8888;
        // Plain assignment replaces every flag set so far; FLAG_NOT_FOCUSABLE keeps key input with
        // the window behind.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts at the left edge an eighth of the way down; a 1920 px tall display puts it at y =
        // 240.
        wmParams.x = 0;
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.y = screenHeight / 8;

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(wmParams);// 设置生效

        float_iv = floatView.findViewById(R.id.float_iv);
        rl_content = floatView.findViewById(R.id.rl_content);
        sdk_gv = floatView.findViewById(R.id.sdk_gv);

        // Taps toggle the menu row. The touch listener consumes releases after drags over 19 px,
        // so those never reach here.
        float_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasShowAccount) {
                    hasShowAccount = true;
                    rl_content.setVisibility(View.VISIBLE);

                } else {
                    hasShowAccount = false;
                    rl_content.setVisibility(View.GONE);
                }
            }
        });

        float_iv.setOnTouchListener(mTouchListener);

        // First tuck two seconds after creation; belongLeft starts true, so the icon hides on the
        // left.
        handler.postDelayed(slowSide, 2000);

    }


    @Override
    public void dismiss() {
        // Stops both self-reposting loops so they no longer edit the window after it is dismissed.
        handler.removeCallbacks(moveRunnable);
        handler.removeCallbacks(slowSide);
        super.dismiss();
    }

    private FloatBean bean;
    private MySdkGridAdapter adapter;

    /**
     * Sizes and colors the menu row, stores the bean, builds the adapter and reports to listener.
     * A null or empty list only calls onFail and leaves the menu as it was.
     */
    public void setVisible(FloatBean bean, Map<String, Bitmap> bm, IListener listener) {
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {

            // Width is 60 dp plus 35 dp per entry, at 45 dp height; 4 entries give 60 + 140 = 200
            // dp.
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                    SdkPlatform.getInstance().dip2px(applicationContext, 60f + 35f * bean.getList().size()),
                    SdkPlatform.getInstance().dip2px(applicationContext, 45f));
            rl_content.setLayoutParams(layout);

            if (!TextUtils.isEmpty(bg_color)){
                // The cast needs rl_content's background to be a GradientDrawable;
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                GradientDrawable myGrad = (GradientDrawable) (rl_content.getBackground());
                myGrad.setColor(Color.parseColor(bg_color));
            }else {
                GradientDrawable myGrad = (GradientDrawable) (rl_content.getBackground());
                myGrad.setColor(Color.parseColor("#70F78F3A"));
            }

            this.bean = bean;

            if (bean.getList().size() > 0) {
                // One column per entry keeps every entry in a single row.
                sdk_gv.setNumColumns(bean.getList().size());
            }

            showRed(bean);

            // bm is handed to the adapter along with the entries and the isbind value.
            adapter = new MySdkGridAdapter(applicationContext, bean.getList(), bean.getIsbind(), bm);
            sdk_gv.setAdapter(adapter);
            sdk_gv.setOnItemClickListener(this);
            listener.onSuccess("");
        } else {
            listener.onFail("");
        }
    }

    /**
     * Takes effect only at the next setVisible, which is where bg_color is read.
     */
    public void setColorBg(String bg_color){
        this.bg_color = bg_color;
    }

    /**
     * The refresh runs later on the handler's looper and reads the stored bean field, not this
     * argument.
     */
    public void showRed(FloatBean bean) {
        handler.sendEmptyMessage(100);

    }

    /**
     * Clears the highlight of the first entry named "user", sets isbind to "1", and redraws the
     * grid and icon. It does nothing until setVisible has stored a non-empty bean; adapter is
     * non-null then because setVisible sets bean and adapter together.
     */
    public void setUnReadGone() {
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            // Reset on each call so an index from an earlier call is never reused.
            userIndex = -1;
            for (int i = 0; i < bean.getList().size(); i++) {
                if (bean.getList().get(i).getName().equals("user")) {
                    userIndex = i;
                    break;
                }
            }
            // Without an entry named "user" no highlight is cleared.
            if (userIndex >= 0) {
                bean.getList().get(userIndex).setLight("0");
            }
            bean.setIsbind("1");
            adapter.setData(bean);
            adapter.notifyDataSetChanged();

            showRed(bean);
        }
    }

    /**
     * Needs a bean stored by setVisible and a position inside its list. hasClick makes the next
     * slowSide run collapse the menu; the grid is redrawn only when the entry was lit.
     */
    public void setGoneRed(int position) {
        hasClick = true;
        if (bean.getList().get(position).getLight().equals("1")) {
            bean.getList().get(position).setLight("0");
            adapter.setData(bean);
            adapter.notifyDataSetChanged();
        }

        showRed(bean);
    }


    /**
     * Edge the icon last snapped to, starting at the left; slowSide tucks the icon past this edge.
     */
    boolean belongLeft = true;

    /**
     * Slides the window 20 px per run, re-posting itself with no delay until an edge is reached.
     * Worked: width 1080 and x 500 (≤ 540) step left 480, 460 … and stop at 0 after 25 steps. x
     * 600 with a 100 px wide view steps right and stops once x reaches 980 = 1080 − 100, after 19
     * steps.
     */
    private Runnable moveRunnable = new Runnable() {

        @Override
        public void run() {

            Point point = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(point);
            screenWidth = point.x;

            if (wmParams.x <= screenWidth / 2) {
                wmParams.x -= 20;
                if (wmParams.x <= 0) {
                    // Drops any other queued copy, such as one posted by a second release, before
                    // the final position is applied.
                    handler.removeCallbacks(moveRunnable);
                    window.setAttributes(wmParams);
                    // Records the edge and schedules the tuck two seconds later.
                    belongLeft = true;
                    handler.postDelayed(slowSide, 2000);
                    return;
                }
                window.setAttributes(wmParams);
                handler.post(this);
            } else {
                wmParams.x += 20;
                if (wmParams.x >= screenWidth - floatView.getMeasuredWidth()) {
                    handler.removeCallbacks(moveRunnable);
                    // The final x is the full screen width, not the value the last step reached.
                    wmParams.x = screenWidth;
                    window.setAttributes(wmParams);
                    belongLeft = false;
                    handler.postDelayed(slowSide, 2000);
                    return;
                }
                window.setAttributes(wmParams);

                handler.post(this);
            }

        }
    };

    private int screenWidth;

    /**
     * Bound to the looper of the thread that constructs the dialog; both runnables and message 100
     * run there.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 100 sets float_unread_drawable by default and switches to
                // float_read_drawable when any entry has light "1".
                case 100:
                    float_iv.setBackground(float_unread_drawable);
                    if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                        for (int i = 0; i < bean.getList().size(); i++) {

                            if (bean.getList().get(i).getLight().equals("1")){
                                float_iv.setBackground(float_read_drawable);
                            }

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Scratch index, written and read only inside setUnReadGone.
     */
    private int userIndex = 0;

    /**
     * Dispatches on the entry name. Exact names are tested first, so "fb_events" and "fb_groups"
     * take their own branches before the final substring tests. "browser_" is tested before "fb_",
     * so a name containing both opens the browser. A name matching no branch does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {

            // This entry sets hasClick without clearing its own highlight.
            if (bean.getList().get(position).getName().equals("user")) {
                hasClick = true;

                ((Activity) SdkPlatform.getInstance().mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The entry is read when the runnable runs, so position must be final.
                        String url = EncodeURL(bean.getList().get(position).getUrl());
                        if (URLUtil.isValidUrl(url)) {
                            //专用网页
                            SdkPlatform.getInstance().showDialog(url+"?center=123&client_id=" + SdkData.clientId + "&platform=android" +
                                    "&account=" + SdkData.account + "&language="+ SdkData.language);

                        } else {
                            Toast.makeText(applicationContext, "The sdk server is not configured with the game customer service homepage. ", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else if (bean.getList().get(position).getName().equals("kf")) {

                setGoneRed(position);

                final String url = EncodeURL(bean.getList().get(position).getUrl());
                ((Activity) SdkPlatform.getInstance().mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (URLUtil.isValidUrl(url)) {
                            // Customer-service links open in the SDK dialog with client id,
                            // platform and language appended.
                            SdkPlatform.getInstance().showDialog(url + "?client_id=" + SdkData.clientId
                                    + "&platform=android&language="+ SdkData.language);
                        } else {
                            Toast.makeText(applicationContext, "The sdk server is not configured with the game customer service homepage.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            } else if (bean.getList().get(position).getName().equals("fb")) {

                setGoneRed(position);

                final String url = EncodeURL(bean.getList().get(position).getUrl());
                ((Activity) SdkPlatform.getInstance().mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (URLUtil.isValidUrl(url)) {
                            // StartFaceBook chooses between the Facebook app and a plain VIEW
                            // intent.
                            StartFaceBook(applicationContext, url);
                        } else {
                            Toast.makeText(applicationContext, "The sdk server is not configured game facebook homepage", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            } else if (bean.getList().get(position).getName().equals("share")) {

                setGoneRed(position);

                final String url = EncodeURL(bean.getList().get(position).getUrl());
                ((Activity) SdkPlatform.getInstance().mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (URLUtil.isValidUrl(url)) {

                            Intent s_intent = new Intent(applicationContext, FaceBookShareActivity.class);
                            String newUrl = url;
                            if (url.contains("?")) {
                                newUrl += ("&client_id=" + SdkData.clientId
                                        + "&account=" + SdkData.account + "&language="+ SdkData.language);
                            } else {
                                newUrl += ("?client_id=" + SdkData.clientId
                                        + "&account=" + SdkData.account + "&language="+ SdkData.language);
                            }
                            // The finished link travels under the "SharePageLink" extra key.
                            s_intent.putExtra("SharePageLink", newUrl);
                            applicationContext.startActivity(s_intent);
                        } else {
                            Toast.makeText(applicationContext, "The sdk server does not configure game share page link", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            } else if (bean.getList().get(position).getName().equals("act")) {

                setGoneRed(position);

                final String url = EncodeURL(bean.getList().get(position).getUrl());
                ((Activity) SdkPlatform.getInstance().mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (URLUtil.isValidUrl(url)) {
                            // Links on SdkApi.baseUrl that carry a query open in the SDK's own
                            // dialog; every other valid link goes to the external browser chooser.
                            if (url.contains(SdkApi.baseUrl) && url.contains("?")) {
                                SdkPlatform.getInstance().showDialog(url);
                            } else {
                                StartPhoneWeb(url);
                            }
                        } else {
                            Toast.makeText(applicationContext, "The sdk server does not have a game activity page link configured.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            } else if (bean.getList().get(position).getName().equals("fb_events")) {

                setGoneRed(position);

                String url = EncodeURL(bean.getList().get(position).getUrl());
                if (URLUtil.isValidUrl(url)) {
                    StartFaceBook(applicationContext, url);
                } else {
                    Toast.makeText(applicationContext, "The sdk server does not configure link", Toast.LENGTH_SHORT).show();
                }


            } else if (bean.getList().get(position).getName().equals("fb_groups")) {

                setGoneRed(position);

                String url = EncodeURL(bean.getList().get(position).getUrl());
                if (URLUtil.isValidUrl(url)) {
                    StartFaceBook(applicationContext, url);
                } else {
                    Toast.makeText(applicationContext, "The sdk server does not configure link", Toast.LENGTH_SHORT).show();
                }

            } else if (bean.getList().get(position).getName().equals("out")) {

                ((Activity) SdkPlatform.getInstance().mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logout collapses the menu and posts slowSide at once so the icon tucks,
                        // then signs out through SdkPlatform.
                        rl_content.setVisibility(View.GONE);
                        hasShowAccount = false;

                        handler.post(slowSide);

                        SdkPlatform.getInstance().sdkLogout();
                    }
                });

            } else if (bean.getList().get(position).getName().contains("browser_")) {

                setGoneRed(position);

                String url = EncodeURL(bean.getList().get(position).getUrl());
                if (URLUtil.isValidUrl(url)) {
                    // Unlike the Facebook branches, these links always go through the browser
                    // chooser.
                    StartPhoneWeb(url);
                } else {
                    Toast.makeText(applicationContext, "The sdk server does not configure link", Toast.LENGTH_SHORT).show();
                }

            } else if (bean.getList().get(position).getName().contains("fb_")) {

                setGoneRed(position);

                String url = EncodeURL(bean.getList().get(position).getUrl());
                if (URLUtil.isValidUrl(url)) {
                    StartFaceBook(applicationContext, url);
                } else {
                    Toast.makeText(applicationContext, "The sdk server does not configure link", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * 贴边和隐藏
     */
    private Runnable slowSide = new Runnable() {
        // Decides on each run. After a menu pick it collapses the menu and checks again in 500 ms;
        // while the menu is open it re-posts itself with no delay, polling until the menu closes;
        // otherwise it tucks the icon.
        @Override
        public void run() {

            // The cast assumes float_iv sits in a FrameLayout.
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) float_iv.getLayoutParams();

            if (hasClick) {
                hasClick = false;
                hasShowAccount = false;
                rl_content.setVisibility(View.GONE);

                handler.postDelayed(slowSide, 500);
            } else if (hasShowAccount) {
                handler.post(slowSide);
            } else {

                if (belongLeft) {
                    // 悬浮框隐藏
                    param.gravity = Gravity.LEFT;
                    // A negative 20 dp margin pushes part of the icon past the edge and 0.5 alpha
                    // dims it; ACTION_DOWN undoes both.
                    param.setMargins(-SdkPlatform.getInstance().dip2px(applicationContext, 20f), 0, 0, 0);
                    float_iv.setLayoutParams(param);
                    float_iv.setAlpha(0.5f);
                } else {
                    param.gravity = Gravity.RIGHT;
                    param.setMargins(0, 0, -SdkPlatform.getInstance().dip2px(applicationContext, 20f), 0);
                    float_iv.setLayoutParams(param);
                    float_iv.setAlpha(0.5f);
                }

            }
        }
    };

    public String EncodeURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            url = URLEncoder.encode(url, "utf-8");
            url = url.replaceAll("\\+", "%20");
            url = url.replaceAll("%3A", ":");
            url = url.replaceAll("%2F", "/");
            url = url.replaceAll("%3F", "?");
            url = url.replaceAll("%3D", "=");
            url = url.replaceAll("%26", "&");
            url = url.replaceAll("%09", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding failure the caller receives null in place of the URL.
            url = null;
        }
        return url;
    }

    /**
     * Offers a chooser titled by R.string.sdk_select_browser for a VIEW intent on the link. When
     * no activity resolves, or starting throws ActivityNotFoundException, it shows a toast
     * instead.
     */
    private void StartPhoneWeb(String StartWebPage) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(StartWebPage);
            intent.setData(content_url);

            // Checking resolution first means the chooser is started only when some activity can
            // handle the link.
            if (intent.resolveActivity(applicationContext.getPackageManager()) != null) {
                applicationContext.startActivity(
                        Intent.createChooser(
                                intent,
                                applicationContext.getResources().getString( R.string.sdk_select_browser))
                );
            } else {
                Toast.makeText(applicationContext, "No matching program", Toast.LENGTH_SHORT).show();
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(applicationContext, "No matching program", Toast.LENGTH_SHORT).show();
        }
    }


    public void StartFaceBook(Context context, String StartWebPage) {

        if (!hasApplication(context, SdkData.FacebookPackageName)) {
            try {
                Toast.makeText(applicationContext, "Going to FaceBook WebPage...", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(StartWebPage);
                intent.setData(content_url);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(applicationContext, " You don't have any browser to open web page", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            try {
                Toast.makeText(applicationContext, "Opening FaceBook APP", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(getFacebookPageURL(context, StartWebPage));
                intent.setData(content_url);
                context.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(applicationContext, "Opening FaceBook APP Fail", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A Facebook app with versionCode 3002850 or newer gets a facewebmodal link wrapping the page
     * URL. Older versions get a page link built from the string resource named "facebook_app_id".
     * If the package is not found, the page URL is returned as it came.
     */
    public static String getFacebookPageURL(Context context, String StartWebPage) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(SdkData.FacebookPackageName, 0);
            if (pi.versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + StartWebPage;
            } else {
                int appIdRes = ResUtils.getStringId(context, "facebook_app_id");
                return "fb://page/" + context.getResources().getString(appIdRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return StartWebPage;
        }
    }

    /**
     * Scans every installed package for a case-insensitive name match and stops at the first one.
     */
    public static boolean hasApplication(Context context, String StartPackageName) {
        boolean hasApplication = false;
        // 取得所有已安裝程式的資訊
        PackageManager packageManager = context.getPackageManager();
        // 各別程式的資料型態是 PackageInfo
        List<PackageInfo> packs = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (p.packageName.equalsIgnoreCase(StartPackageName)) {
                hasApplication = true;
                break;
            }
        }
        return hasApplication;
    }


}
