/*
 * Shows the page whose URL start() passes in the "EXTRA_PAGE_URL" extra, inside a WebView with
 * JavaScript and DOM storage enabled. The nested chrome client drives a progress bar from the
 * page's load progress. Links open inside the same WebView, and Back walks the WebView history
 * before closing the activity.
 */
package com.ixtatec.assistant.ad.self.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixtatec.assistant.toolbox.terra.R;

public class AdDetailActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private WebView webView;

    public final class ProgressChromeClient extends WebChromeClient {
        private AdDetailActivity activity = AdDetailActivity.this;

        @Override
        public final void onProgressChanged(WebView webView, int i) {
            // At 100 the bar is hidden. A later lower value, such as when a new link starts
            // loading, makes it visible again before the progress is set.
            if (i == 100) {
                activity.progressBar.setVisibility(View.GONE);
            } else {
                if (activity.progressBar.getVisibility() == View.GONE) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
                activity.progressBar.setProgress(i);
            }
            super.onProgressChanged(webView, i);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited in this WebView and closes the activity only
        // when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);

        progressBar = (ProgressBar) findViewById(R.id.e7);
        webView = (WebView) findViewById(R.id.e6);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // 通过WebChromeClient显示加载进度
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setInitialScale(100);
        webView.loadUrl(getIntent().getStringExtra("EXTRA_PAGE_URL"));
        webView.setWebViewClient(new WebViewClient() {
            // 在当前WebView中打开跳转链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });

        findViewById(R.id.e8);
    }

    /**
     * The only way shown to pass the page URL; the extra key must match the one read in onCreate.
     */
    public static void start(Context context, String str) {
        Intent intent = new Intent(context, AdDetailActivity.class);
        intent.putExtra("EXTRA_PAGE_URL", str);
        context.startActivity(intent);

    }
}
