/*
 * Hosts a web page in a WebView that can call back into the SDK. onCreate turns on JavaScript,
 * exposes SdkPlatform's sdk_js object to the page under the name SDK, and loads the link from the
 * launching intent. Each link the page moves to is first passed with the view to
 * SdkPlatform.setBridge and then loaded in the same view. The loading indicator is hidden once a
 * page finishes, and onDestroy releases the WebView.
 */
package com.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.R;
import com.sdk.SdkPlatform;
import com.sdk.view.LoadingView;

/**
 * Shows the share page of the float menu (extra "SharePageLink"). The page calls
 * SDK.toShareFaceBook to share through SdkPlatform.
 */
public class FaceBookShareActivity extends Activity {

    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_dialog);

        webView = findViewById(R.id.wb);
        final LoadingView indicator = findViewById(R.id.indicator);

        webView.getSettings().setJavaScriptEnabled(true);
        // The object is added before the first loadUrl, so the first page can already call it as
        // SDK.
        webView.addJavascriptInterface(SdkPlatform.getInstance().sdk_js, "SDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SdkPlatform.getInstance().setBridge(view, url);
                view.loadUrl(url);
                // Returning true keeps the WebView from loading the link itself; the explicit
                // loadUrl above does it instead, after setBridge has seen the link.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                indicator.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("SharePageLink"));
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
