/*
 * Shows one web page in a WebView under a title bar. Callers go through start, which packs the URL
 * and title into the intent. onCreate binds the views, configures the WebView, then loads the URL
 * and shows a loading state until the page finishes. The same intent URL is reported to Analytics
 * on resume and on pause.
 */
package com.ixtatec.assistant.sdk.biz.other;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.widgets.progresslayout.ProgressRelativeLayout;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both fields start empty and are set to the intent URL in loadRequestedPage. They become null
     * if the extra was absent.
     */
    String requestUrl = "";
    String currentUrl = "";
    TextView titleView;
    ProgressRelativeLayout progressLayout;
    private WebView webView;

    /**
     * Must run before loadRequestedPage, which calls loadUrl on the webView assigned here.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//设置是否支持缩放
        // Appends the device maker and model to the default user agent as "BoxModel:" +
        // manufacturer + "/" + model, with no separator before the marker.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "BoxModel:" + Build.MANUFACTURER + "/" + Build.MODEL);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");      //支持编码
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21. Compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Swaps the loading view for the content once the page finishes; loadRequestedPage
                // is what shows the loading view.
                progressLayout.showContent();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load on any certificate error instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load links and redirects itself.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }


    /**
     * The extra keys set here must match the keys read in loadRequestedPage and in the analytics
     * calls.
     */
    public static void start(Activity ctx, String requestUrl, String title) {
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("requestUrl", requestUrl);
        intent.putExtra("title", title);
        ctx.startActivity(intent);
    }

    private void loadRequestedPage() {
        requestUrl = getIntent().getStringExtra("requestUrl");
        currentUrl = getIntent().getStringExtra("requestUrl");
        webView.loadUrl(getIntent().getStringExtra("requestUrl"));
        // The loading view is shown after loadUrl is queued; onPageFinished later switches to the
        // content.
        progressLayout.showLoading();

        titleView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.txtId_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity_layout);
        findViewById(R.id.txtId_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txtId_title);
        progressLayout= (ProgressRelativeLayout) findViewById(R.id.progressLayId);
        initWebView();
        loadRequestedPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.recordPageEnd("WebViewActivity", getIntent().getStringExtra("requestUrl"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.recordPageStart("WebViewActivity", getIntent().getStringExtra("requestUrl"));
    }
}
