/*
 * Shows a fullscreen splash page that either asks the user to accept a disclaimer or, once it has
 * been accepted, loads one native ad and then opens MainTabActivity. A single Handler receives
 * three message codes (timeout, ad error, ad dismissed), and each one calls navigateToMain.
 * navigateToMain goes ahead only while the activity is not stopped and the disclaimer is accepted.
 * At the same time a config loader fetches remote settings, stores the non-empty ones in
 * AppSettings, and fills in the disclaimer URL that the disclaimer link needs.
 */
package com.ixtatec.assistant.sdk;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtatec.assistant.FusionAdsManager;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.ConfigLoader;
import com.ixtatec.assistant.sdk.bean.ConfigBean;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;
import com.melvabex.fusionads.AdException;
import com.melvabex.fusionads.AdEventListener;
import com.melvabex.fusionads.AdLoadListener;
import com.melvabex.fusionads.AdLoader2;
import com.melvabex.fusionads.formats.NativeAdData;
import com.melvabex.fusionads.formats.VNativeCommAdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends com.ixtatec.assistant.sdk.BaseActivity implements Handler.Callback, View.OnClickListener {

    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Built with this activity as its Callback, so every message sent or posted here ends up in
     * handleMessage or runs a Runnable on the thread that created the activity.
     */
    private Handler handler = new Handler(this);
    /**
     * Kept so that onDestroy can destroy it; it stays null unless loadAd has run, which happens
     * only after the disclaimer has been accepted.
     */
    private AdLoader2 adLoader;
    //是否开始已停止
    private boolean stopped = false;
    //免责声明地址
    private String disclaimerUrl;
    /**
     * Written only by applyConfig, which also saves it to AppSettings; nothing else in this class
     * reads it.
     */
    private String privacyPolicyUrl;
    /**
     * Set when the disclaimer link is tapped before the config has supplied a URL; applyConfig
     * then opens the page as soon as a non-empty URL arrives and clears the flag.
     */
    private boolean openDisclaimerOnLoad;
    /**
     * Wrapped in a Runnable so that initView can post it with a delay and onDestroy can remove it
     * if it has not run yet.
     */
    private Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    /**
     * Logs the request with placement 1, then asks FusionAdsManager for an ad with a 4500 ms
     * timeout, which is shorter than the 5000 ms fallback message scheduled in initView.
     */
    private void loadAd() {
        Map kvMap = new HashMap();
        kvMap.put("pid", String.valueOf(1));
        Analytics.onEvent("action_load_ad", kvMap);
        Analytics.trackAdRequest(1, getClass().getSimpleName());

        adLoader = FusionAdsManager.loadAd(getApplicationContext(), 1, 1, 4500L, new AdLoadListener() {
            @Override
            public void onAdError(AdException exception) {
                // Cancelling the pending timeout before sending code 2 means the timeout cannot
                // also fire later and call navigateToMain a second time.
                handler.removeMessages(1);
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onAdLoaded(List<NativeAdData> list) {
                // Once an ad has loaded, the 5 s fallback is cancelled, so the page waits for the
                // ad view to report dismissal (code 3). Only the first entry is rendered, so the
                // list must hold at least one ad.
                handler.removeMessages(1);
                FrameLayout adContainer = (FrameLayout) findViewById(R.id.q8);
                VNativeCommAdView adView = FusionAdsManager.renderNativeAd(WelcomeActivity.this, adContainer, list.get(0));
                adView.setOnNativeAdListener(new VNativeCommAdView.OnNativeAdListener() {
                    @Override
                    public void onAdDismissed(NativeAdData nativeCommAd) {
                        handler.sendEmptyMessage(3);
                    }
                });
            }
        }, new AdEventListener() {
            @Override
            public void onAdShow(NativeAdData ad) {

            }

            @Override
            public void onAdClick(NativeAdData ad) {
                Logger2.debug("<onVNativeAdClick> ...");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dt;
    }

    @Override
    public void beforeSetContentView() {
        super.beforeSetContentView();
        // requestWindowFeature must be called before the content view is set, which is why this
        // code lives in beforeSetContentView rather than initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Analytics.onEvent("ACTION_APP_BOX_START_WELCOME_PAGE", (Map) null);
    }

    @Override
    public void initView() {
        // Clicking this view records acceptance and leaves the page, as handled in onClick.
        findViewById(R.id.qd).setOnClickListener(this);
        TextView tvDisclaimer = (TextView) findViewById(R.id.qc);
        // Sets the paint flags to UNDERLINE_TEXT_FLAG alone, replacing the TextView's other paint
        // flags.
        tvDisclaimer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvDisclaimer.setOnClickListener(this);

        LinearLayout disclaimer = (LinearLayout) findViewById(R.id.qb);
        //如果已同意免责声明，则跳过该步骤
        boolean shouldShow = !AppSettings.isDisclaimerAccepted(getApplicationContext());
        disclaimer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        // The ad is requested 500 ms after start only when the disclaimer is already accepted;
        // otherwise no ad is loaded on this page at all.
        if (AppSettings.isDisclaimerAccepted(getApplicationContext())) {
            handler.postDelayed(loadAdRunnable, 500);
        }
        // Fallback after 5 s: code 1 calls navigateToMain. If the disclaimer has still not been
        // accepted, that call does nothing and the page stays open waiting for the user.
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public void initData() {
        pageHelper.setEnabled(false);
        //获取配置数据
        getSupportLoaderManager().restartLoader(configLoaderCallbacks.hashCode(), null,configLoaderCallbacks);

        FusionAdsManager.loadAd(this, 16);
    }

    @Override
    public void initListener() {

    }

    /**
     * Returns true for every message, so the Handler does not pass any of them on to handleMessage
     * overrides.
     */
    @Override
    public boolean handleMessage(Message message) {
        // 1: ad timeout, 2: ad load error, 3: ad dismissed
        switch (message.what) {
            case 1:
            case 2:
            case 3:
                navigateToMain();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qd:
                // Acceptance is saved first because navigateToMain checks it and would otherwise
                // return without leaving the page.
                AppSettings.setDisclaimerAccepted(getApplicationContext());
                navigateToMain();
                break;
            case R.id.qc:
                //读取配置文件
                if (TextUtils.isEmpty(disclaimerUrl)) {
                    // With no URL yet, the tap is remembered and the config is fetched again. If
                    // the new config also lacks the URL, nothing opens and the flag stays set.
                    openDisclaimerOnLoad = true;
                    getSupportLoaderManager().restartLoader(configLoaderCallbacks.hashCode(), null,configLoaderCallbacks);
                } else {
                    WebViewActivity.start(this, disclaimerUrl, getString(R.string.fa));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the Runnable stops a delayed ad load from starting after the page is gone. Any
        // exception from destroying the loader is only logged.
        handler.removeCallbacks(loadAdRunnable);
        try {
            if (adLoader != null) {
                adLoader.destroy();
            }
        } catch (Exception e) {
            Logger2.error("<onDestroy> %s ", e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPageEnd("WelcomeActivity", "");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // stopped must be cleared before navigateToMain, which returns early while it is set. When
        // the user comes back to this page it therefore leaves at once (if the disclaimer is
        // accepted) instead of waiting for the ad again.
        stopped = false;
        navigateToMain();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onActivityResume(getClass().getSimpleName());
        Analytics.onPageStart("WelcomeActivity", "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped, any message that reaches navigateToMain is ignored, so the main screen is
        // not started from the background.
        stopped = true;
    }

    /**
     * Requires both conditions to be true. finish removes the splash page from the back stack, so
     * pressing Back from the main screen does not return here.
     */
    private void navigateToMain() {
        if (stopped) {
            return;
        }
        if (AppSettings.isDisclaimerAccepted(getApplicationContext())) {
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
            finish();

        }
    }
    /**
     * Raw-typed callbacks whose hashCode is used as the loader id, so initData and the disclaimer
     * click both restart the same loader.
     */
    private LoaderManager.LoaderCallbacks<ConfigBean> configLoaderCallbacks =new  LoaderManager.LoaderCallbacks() {


        @Override
        public Loader onCreateLoader(final int id, final Bundle args) {
            return new ConfigLoader(WelcomeActivity.this);
        }

        // Acts only on resultCode 0. Most values reach AppSettings only when they are non-empty,
        // so a missing field leaves whatever was stored before.
        public void applyConfig(final Loader<ConfigBean> loader, final ConfigBean config) {

            try {
                // Any exception below is logged and swallowed. Settings written before it stay, and later
                // ones are skipped.
                if (config != null && config.getResultCode() == 0) {
                    // getData() is not null-checked. A null there throws inside the try block, and
                    // no settings are written.
                    if (config.getData().getConfig() != null) {

                        // Assigned even when empty. An empty disclaimerUrl makes the next link tap
                        // fetch the config again.
                        disclaimerUrl = config.getData().getConfig().getDisclaimerUrl();
                        privacyPolicyUrl = config.getData().getConfig().getPrivacyPolicyUrl();
                        if (!TextUtils.isEmpty(disclaimerUrl)) {
                            AppSettings.setDisclaimerUrl(disclaimerUrl);
                        }
                        if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                            AppSettings.setPrivacyPolicyUrl(privacyPolicyUrl);
                        }

                        if (openDisclaimerOnLoad && !TextUtils.isEmpty(disclaimerUrl)) {
                            WebViewActivity.start(WelcomeActivity.this, disclaimerUrl, getString(R.string.fa));
                            openDisclaimerOnLoad = false;
                        }
                        //客服邮箱
                        String email = config.getData().getConfig().getContactEmail();

                        //分享配置
                        ConfigBean.Share share = config.getData().getConfig().getShare();
                        if (share != null) {

                            if (!TextUtils.isEmpty(share.getBannerUrl())) {
                                AppSettings.setShareBannerUrl(share.getBannerUrl());
                            }

                            if (!TextUtils.isEmpty(share.getDesc())) {
                                AppSettings.setShareDesc(share.getDesc());
                            }

                            if (!TextUtils.isEmpty(share.getIconUrl())) {
                                AppSettings.setShareIconUrl(share.getIconUrl());
                            }

                            if (!TextUtils.isEmpty(share.getTitle())) {
                                AppSettings.setShareTitle(share.getTitle());
                            }

                            if (!TextUtils.isEmpty(share.getUrl())) {
                                AppSettings.setShareUrl(share.getUrl());
                            }
                        }

                        String fbPageUrl = config.getData().getConfig().getFbPageUrl();
                        String fbPageId = config.getData().getConfig().getFbPageId();
                        String levelUrl = config.getData().getConfig().getLevelInstructionUrl();
                        if (!TextUtils.isEmpty(levelUrl)) {
                            AppSettings.setLevelInstructionUrl(levelUrl);
                        }


                        //备份规则
                        ConfigBean.BackupRule backupRule = config.getData().getSuitRule();

                        if (backupRule != null) {
                            // The backup rule object is stored as a JSON string produced by Gson.
                            AppSettings.setSuitRule(new Gson().toJson(backupRule));
                        }

                        if (!TextUtils.isEmpty(email)) {
                            AppSettings.setContactEmail(email);
                        }

                        if (!TextUtils.isEmpty(fbPageUrl)) {
                            AppSettings.setFbPageUrl(fbPageUrl);
                        }

                        if (!TextUtils.isEmpty(fbPageId)) {
                            AppSettings.setFbPageId(fbPageId);
                        }
                    }

                    // Tips are optional; a missing tips object leaves optionInfoBean null and
                    // skips the block below.
                    final ConfigBean.OptionInfo optionInfoBean = config.getData().getTips() != null ? config.getData().getTips().getOptionInfo() : null;
                    if (optionInfoBean != null) {

                        String title = optionInfoBean.getTitle();
                        String desc = optionInfoBean.getDesc();

                        if (!TextUtils.isEmpty(title)) {
                            AppSettings.setOptionInfoTitle(title);
                        }

                        if (!TextUtils.isEmpty(desc)) {
                            AppSettings.setOptionInfoDesc(desc);
                        }
                    }

                    ConfigBean.GgDownload gg_download = config.getData().getGg_download();
                    if (gg_download != null) {
                        // These four values are handed to AppSettings exactly as received, without
                        // the emptiness check used for the other settings.
                        AppSettings.setGgDownloadTitle(gg_download.getTitle());
                        AppSettings.setGgDownloadTask(gg_download.getTask());
                        AppSettings.setGgDownloadReward(gg_download.getReward());
                        AppSettings.setGgDownloadUrl(gg_download.getDownload_url());
                    }


                }
            } catch (Exception e) {
                Logger2.error("<applyConfig> %s ", e.getMessage());
            }
        }

        @Override
        public void onLoadFinished(final Loader loader, final Object o) {
            // The callbacks are raw-typed, so the result arrives as Object and has to be cast
            // before it is applied.
            applyConfig(loader, (ConfigBean) o);
        }

        @Override
        public void onLoaderReset(final Loader loader) {

        }
    };

}
