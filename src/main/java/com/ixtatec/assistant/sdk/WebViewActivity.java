/*
 * Shows one web page: start() puts a URL and a title into the Intent, initData configures the
 * WebView and then loads that URL, showing a loading state until the page finishes. The title text
 * comes from the Intent, the back control finishes the activity, and onResume and onPause report
 * page start and end with the same URL.
 */
package com.ixtatec.assistant.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.widgets.progresslayout.ProgressRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

  private WebView webView;
  ProgressRelativeLayout loadingContainer;
  private TextView titleView;
  String requestUrl = "";
  String originalUrl = "";

  /**
   * The extra keys "requestUrl" and "title" must match those read in loadRequestedUrl, onResume
   * and onPause.
   */
  public static void start(Activity act, String reqUrl, String title) {
    Intent intent = new Intent(act, WebViewActivity.class);
    intent.putExtra("requestUrl", reqUrl);
    intent.putExtra("title", title);
    act.startActivity(intent);
  }

  private void initWebView() {
    webView = (WebView) findViewById(R.id.hu);
    WebSettings settings = webView.getSettings();
    settings.setAppCacheEnabled(true);
    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(true);
    // The suffix is appended with no separator, so an agent ending "Safari/537.36" becomes
    // "...Safari/537.36BoxModel:" followed by the manufacturer, "/" and the model.
    String ua = settings.getUserAgentString() + "BoxModel:" + Build.MANUFACTURER + "/" + Build.MODEL;
    settings.setUserAgentString(ua);
    settings.setJavaScriptEnabled(true);
    settings.setBlockNetworkImage(false);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setDefaultTextEncodingName("utf-8");

    settings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
    settings.setUseWideViewPort(true);//画面缩放适应
    settings.setDomStorageEnabled(true);//h5本地存储
    // setMixedContentMode exists only from API 21, so older devices keep their default
    // mixed-content handling.
    if (Build.VERSION.SDK_INT >= 21) {//lolipop
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // Swaps the loading view for the content view once the page has finished loading.
        loadingContainer.showContent();
        super.onPageFinished(view, url);
      }

      @Override
      public void onReceivedSslError(WebView view,
          SslErrorHandler handler, SslError error) {
        handler.cancel(); // Android WebView 默认是cancel，可以不写该代码
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load links and redirects itself. This overload is called
        // only from API 24.
        return false;
      }
    });
    // Only passes the page title to super; titleView keeps the title from the Intent.
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
      }
    });
  }

  /**
   * Loads the URL first and then shows the loading state, which onPageFinished later replaces with
   * the content view.
   */
  private void loadRequestedUrl() {
    requestUrl = getIntent().getStringExtra("requestUrl");
    originalUrl = getIntent().getStringExtra("requestUrl");
    Logger2.d("<WebUrl> %s ", getIntent().getStringExtra("requestUrl"));
    webView.loadUrl(getIntent().getStringExtra("requestUrl"));
    loadingContainer.showLoading();
    titleView.setText(getIntent().getStringExtra("title"));

    Map<String, String> data = new HashMap<String, String>();
    data.put("title", requestUrl);
    data.put("requestUrl", originalUrl);
  }

  @Override
  public int getLayoutId() {
    return R.layout.ds;
  }

  @Override
  public void initView() {
    statusBarHelper.apply(0);
    titleView = (TextView) findViewById(R.id.mx);
    loadingContainer = (ProgressRelativeLayout) findViewById(R.id.cx);
  }

  @Override
  public void initData() {
    // initWebView must run first, since loadRequestedUrl uses webView; both also need titleView
    // and loadingContainer from initView.
    initWebView();
    loadRequestedUrl();
  }

  @Override
  public void initListener() {
    findViewById(R.id.q5).setOnClickListener(this);
  }

  @Override
  public void onClick(View arg0) {
    // Only the back control q5 is handled, and it closes the activity.
    switch (arg0.getId()) {
      case R.id.q5:
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Reports the same Intent URL as onResume, so start and end events pair up.
    Analytics.onPageEnd("WebViewActivity", getIntent().getStringExtra("requestUrl"));
  }

  @Override
  protected void onResume() {
    super.onResume();
    Analytics.onActivityResume(getClass().getSimpleName());
    Analytics.onPageStart("WebViewActivity", getIntent().getStringExtra("requestUrl"));
  }

}
