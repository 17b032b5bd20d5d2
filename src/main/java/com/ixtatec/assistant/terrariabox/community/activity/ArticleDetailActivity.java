package com.ixtatec.assistant.terrariabox.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.DetailLoader;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.terrariabox.community.response.ContentDetailResponse;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.widgets.LoadingView;

/**
 * One article: its title and its HTML body, loaded by topic id through DetailLoader.
 */
public class ArticleDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object> {
    private TextView titleView;
    private WebView contentView;
    private LoadingView loadingView;
    private int topicId;

    public static void start(Context context, int topicId, String title, String fromPage, String fromParams) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("title", title);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("fromParams", fromParams);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.article_detail;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.article_title);
        contentView = (WebView) findViewById(R.id.article_content);
        loadingView = (LoadingView) findViewById(R.id.article_loading);
        findViewById(R.id.article_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        topicId = getIntent().getIntExtra("topicId", 0);
        titleView.setText(getIntent().getStringExtra("title"));
        getSupportLoaderManager().restartLoader(0, null, this);
        Analytics.recordPageEvent("page_show_result_ArticleDetailActivity", "ArticleDetailActivity", "" + topicId,
                getIntent().getStringExtra("fromPage"), getIntent().getStringExtra("fromParams"));
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        loadingView.setLoadingType(LoadingView.LOADING_TYPE_NORMAL);
        return new DetailLoader(this, topicId);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        ContentDetailResponse response = (ContentDetailResponse) data;
        if (response == null || response.rc != 0 || response.data == null) {
            loadingView.setLoadingType(LoadingView.LOADING_TYPE_FAILED);
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSupportLoaderManager().restartLoader(0, null, ArticleDetailActivity.this);
                }
            });
            return;
        }
        loadingView.setLoadingType(LoadingView.LOADING_TYPE_SUCCESS);
        if (!TextUtils.isEmpty(response.data.subject)) {
            titleView.setText(response.data.subject);
        }
        contentView.loadDataWithBaseURL(null, response.data.content, "text/html", "utf-8", null);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
