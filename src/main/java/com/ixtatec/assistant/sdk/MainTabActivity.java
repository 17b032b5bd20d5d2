/*
 * Hosts a three-page screen in which a ViewPager and a RadioGroup drive each other: a radio check
 * moves the pager and logs an analytics event, and a page selection checks the matching button and
 * recolors the tab backgrounds. onCreate drops saved fragment state, registers a broadcast
 * receiver that sends the pager back to page 0, and may start background work. initView probes the
 * OpenGL renderer once, initialises the SDK and, for a logged-in user, starts a token check whose
 * result code 10001 opens a dialog leading to login or logout. initData attaches the adapter and
 * starts the config and server-time loaders, and config results are copied into AppSettings.
 */
package com.ixtatec.assistant.sdk;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.ConfigLoader;
import com.ixtatec.assistant.sdk.biz.other.loader.ServerTimeLoader;
import com.ixtatec.assistant.HomeFragment;
import com.ixtatec.assistant.StartFragment;
import com.ixtatec.assistant.SessionTracker;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.AuthCallback;
import com.ixtatec.assistant.AuthFacade;
import com.ixtatec.assistant.StartupHelper;
import com.ixtatec.assistant.SdkBootstrap;
import com.ixtatec.assistant.sdk.account.AccountFragment;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.bean.ConfigBean;
import com.ixtatec.assistant.sdk.bean.VerficatieTokenBean;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.SystemUtils;
import com.ixtatec.assistant.widgets.CanDisScrollViewPager;
import com.ixtatec.assistant.utilities.BottomToast;

import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements both listeners so that swiping and tapping end in the same state: the page index, the
 * checked button and the highlighted background all point at one tab.
 */
public class MainTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private CanDisScrollViewPager viewPager;
    private RadioGroup tabGroup;
    /**
     * The three fragment fields are filled lazily by TabPagerAdapter.getItem and read by
     * onActivityResult to forward results.
     */
    private HomeFragment homeFragment;
    private StartFragment startFragment;

    private AccountFragment accountFragment;
     /**
      * Background colors of these buttons are set only by updateTabColors.
      */
     private RadioButton tab1Button,tab2Button,tab3Button;
    private BroadcastReceiver tabReceiver = null;
    /**
     * Set after registerReceiver and cleared in onDestroy, so the receiver is registered at most
     * once and only unregistered if it was registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Started by checkAccountToken with this object's hashCode as the loader id, which keeps it
     * apart from the config and server-time loaders.
     */
    private LoaderManager.LoaderCallbacks<VerficatieTokenBean> tokenLoaderCallbacks =
        new android.support.v4.app.LoaderManager.LoaderCallbacks<VerficatieTokenBean>() {

            private void handleTokenResult(Loader<VerficatieTokenBean> loader, VerficatieTokenBean result) {
                // Only rc 10001 opens the expiry dialog; a null result or any other code does
                // nothing.
                if (result != null && result.getRc() == 10001) {
                    showTokenExpiredDialog();
                }
            }

            @Override
            public Loader<VerficatieTokenBean> onCreateLoader(int id, Bundle args) {
                // The loader calls forceLoad in its constructor, so the request starts as soon as
                // it is created here.
                return new VerificateTokenLoader(MainTabActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<VerficatieTokenBean> loader, VerficatieTokenBean result) {
                handleTokenResult(loader, result);
            }

            @Override
            public void onLoaderReset(Loader<VerficatieTokenBean> loader) {

            }
        };


    private final LoaderManager.LoaderCallbacks<String> stringLoaderCallbacks =
        new android.support.v4.app.LoaderManager.LoaderCallbacks<String>() {

            private void handleStringResult(Loader<String> loader, String data) {

            }

            @Override
            public Loader<String> onCreateLoader(int id, Bundle args) {
                // A new ServerTimeLoader is built each time initData restarts this loader.
                return new ServerTimeLoader(MainTabActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String data) {
                handleStringResult(loader, data);
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {

            }
        };

    private LoaderManager.LoaderCallbacks<ConfigBean> configLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<ConfigBean>() {
                @Override
                public Loader<ConfigBean> onCreateLoader(int id, Bundle params) {
                    // A new ConfigLoader is created on each restartConfigLoader call; its result
                    // goes to handleConfigResult.
                    return new ConfigLoader(MainTabActivity.this);
                }

                @Override
                public void onLoadFinished(Loader<ConfigBean> loader, ConfigBean data) {
                    handleConfigResult(loader, data);
                }

                @Override
                public void onLoaderReset(Loader<ConfigBean> loader) {
                }
                // Runs only for a non-null config with rc 0. Empty strings are skipped, so values
                // stored earlier stay. Any exception is printed and ends the method: settings written
                // before the failing step are kept and the rest are not written.
                private void handleConfigResult(Loader<ConfigBean> loader, ConfigBean config) {
                    try {
                        if (config != null && config.getResultCode() == 0) {
                            // getData() itself is not checked; if it is null, the
                            // NullPointerException lands in the catch below and nothing is stored.
                            if (config.getData().getConfig() != null) {
                                config.getData().getConfig();
                                String email = config.getData().getConfig().getContactEmail();
                                ConfigBean.Share share = config.getData().getConfig().getShare();
                                // Each share value is stored only when non-empty, so a share
                                // object with only a title updates the title and leaves the other
                                // stored share values as they were.
                                if (share != null) {
                                    if (!TextUtils.isEmpty(share.getBannerUrl())){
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
                                //fb 会员 url
                                String fbPageUrl = config.getData().getConfig().getFbPageUrl();

                                //fb pageId
                                String fbPageId = config.getData().getConfig().getFbPageId();
                                String levelInstructionUrl = config.getData().getConfig().getLevelInstructionUrl();
                                if (!TextUtils.isEmpty(levelInstructionUrl)) {
                                    AppSettings.setLevelInstructionUrl(levelInstructionUrl);
                                }

                                // Read from data rather than from config, yet still inside the
                                // config null check, so a null config also skips storing this
                                // rule; it is kept in AppSettings as a Gson JSON string.
                                ConfigBean.BackupRule suitRule = config.getData().getSuitRule();
                                if (suitRule != null) {
                                    AppSettings.setSuitRule(new Gson().toJson(suitRule));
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

                            // This part sits outside the null check on getConfig(). A null tips
                            // object is skipped, so gg_download below is still stored.
                            ConfigBean.OptionInfo option_info = config.getData().getTips() == null
                                    ? null : config.getData().getTips().getOptionInfo();
                            if (option_info != null) {
                                String title = option_info.getTitle();
                                String desc = option_info.getDesc();
                                if (!TextUtils.isEmpty(title)) {
                                    AppSettings.setOptionInfoTitle(title);
                                }

                                if (!TextUtils.isEmpty(desc)) {
                                    AppSettings.setOptionInfoDesc(desc);
                                }
                            }

                            // Unlike the other settings, these four values are passed on as they
                            // are, so an empty or null field replaces whatever was stored before.
                            ConfigBean.GgDownload gg_download = config.getData().getGg_download();
                            if (gg_download!= null){
                                AppSettings.setGgDownloadTitle(gg_download.getTitle());
                                AppSettings.setGgDownloadTask(gg_download.getTask());
                                AppSettings.setGgDownloadReward(gg_download.getReward());
                                AppSettings.setGgDownloadUrl(gg_download.getDownload_url());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    @Override
    public int getLayoutId() {
        return R.layout.bi;
    }

    /**
     * Starts StartupHelper only when SystemUtils reports network type 2 and the update policy is
     * at least 4; for example a policy of 3 returns early even on the right network.
     */
    protected void prepareBackgroundWork(Context context) {
        if (!SystemUtils.isNetworkType(context, 2)) {
            return;
        }

        int updatePolicy = SystemUtils.getUpdatePolicy(context);
        if (updatePolicy < 4) {
            return;
        }

        StartupHelper.start(context);
    }

    @Override
    public void initView() {
        viewPager = (CanDisScrollViewPager) findViewById(R.id.in);
        tabGroup = (RadioGroup) findViewById(R.id.io);
        tab1Button = (RadioButton) findViewById(R.id.ip);
        tab2Button = (RadioButton) findViewById(R.id.iq);
        tab3Button = (RadioButton) findViewById(R.id.ir);

        // Runs only while no renderer string is stored; once GlRenderer saves one, later launches
        // skip the probe view.
        if (TextUtils.isEmpty(AppSettings.getGlRenderer())) {
            // Use GlSurfaceView to get the OpenGL ES renderer
            GLSurfaceView glSurfaceView = new GLSurfaceView(this);
            glSurfaceView.setRenderer(new GlRenderer());
            FrameLayout container = (FrameLayout) findViewById(R.id.im);
            container.addView(glSurfaceView);
        }

        // Highlights the first tab to match the pager, which starts on page 0.
        updateTabColors(0);
        initSdk();
        // Runs after initSdk, so the token check starts only once SdkBootstrap.init has been
        // called.
        checkAccountToken();
    }

    @Override
    public void initData() {
        // With a limit equal to the number of radio children (one per page), no page is torn down
        // while off screen, so the cached fragment fields keep pointing at live fragments.
        viewPager.setOffscreenPageLimit(tabGroup.getChildCount());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(this);

        // restartLoader drops any running loader with the same id and starts a new one, so each
        // call to initData fetches fresh config and server time.
        restartConfigLoader();
        getSupportLoaderManager().restartLoader(stringLoaderCallbacks.hashCode(), null, stringLoaderCallbacks);
    }

    @Override
    public void initListener() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    /**
     * The loading dialog shows from onStart until either callback; an error shows the message and
     * logs the session out, while a result saves name, id and token to AccountSession.
     */
    protected void showLoginFlow() {
        AuthFacade.login(this, new AuthCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(String errorMsg) {
                BottomToast.show(errorMsg);
                AccountSession.getInstance().logout();
                dismissLoadingDialog();
            }

            @Override
            public void onResult(String username, int userid, String token) {
                AccountSession.getInstance().saveAccount(username, userid, token);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped before any fragment sees them.
        if (android.app.Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Request code 0 is forwarded to every cached fragment that exists; any other code is
            // ignored.
            case 0: {
                if (this.accountFragment != null) {
                    this.accountFragment.onActivityResult(requestCode, resultCode, data);
                }
                if (this.startFragment != null){
                    this.startFragment.onActivityResult(requestCode, resultCode, data);
                }
                if (this.homeFragment != null){
                    this.homeFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            default:
                break;
        }
        return;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button id to a page index and logs a click event; the event names are fixed
        // strings and do not depend on which fragment class is shown.
        switch (checkedId) {
            case R.id.ip:
                this.viewPager.setCurrentItem(0);
                Analytics.onEvent("click_jump_ResourceFragment", 0, "ResourceFragment", "",
                        "MainTabActivity", "");
                break;
            case R.id.iq:
                this.viewPager.setCurrentItem(1);
                Analytics.onEvent("click_jump_StartFragment", 0, "StartFragment", "",
                        "MainTabActivity", "");
                break;
            case R.id.ir:
                this.viewPager.setCurrentItem(2);
                Analytics.onEvent("click_jump_AccountFragment", 0, "AccountFragment", "",
                        "MainTabActivity", "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate stops FragmentManager from
        // recreating old fragment instances, so the adapter builds new ones through getItem and
        // the cached fields match what is on screen.
        if (null != savedInstanceState) {
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);

        // The Map cast picks the onEvent overload that takes a map, passing null for it.
        Analytics.onEvent("ACTION_APP_BOX_START_MAIN_TAB_PAGE", (Map) null);
        registerTabReceiver();
        prepareBackgroundWork(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering is guarded by the flag and by a try block; the flag is cleared in finally,
        // so it resets even when unregisterReceiver throws.
        super.onDestroy();
        if (receiverRegistered) {
            try {
                if (tabReceiver != null) {
                    unregisterReceiver(tabReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                receiverRegistered = false;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach here as well as taps, so each of them checks the matching button and
        // recolors the tabs; positions outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                this.tabGroup.check(R.id.ip);
                updateTabColors(position);
                break;
            case 1:
                this.tabGroup.check(R.id.iq);
                updateTabColors(position);
                break;
            case 2:
                this.tabGroup.check(R.id.ir);
                updateTabColors(position);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so each visible period of the screen is reported as
        // one page session.
        Analytics.onPageEnd("MainTabActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onActivityResume(getClass().getSimpleName());
        Analytics.onPageStart("MainTabActivity", "");

        // SessionTracker is handed the base context rather than the activity.
        SessionTracker.onResume(getBaseContext());
    }

    /**
     * Used only to read the GL_RENDERER string: onSurfaceCreated stores it in AppSettings and then
     * removes the probe view, so no frame is ever drawn.
     */
    private class GlRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // onSurfaceCreated runs on the GL thread, which is where a current GL context exists
            // to answer glGetString.
            String renderer = gl.glGetString(GL10.GL_RENDERER);
            AppSettings.setGlRenderer(renderer);

            FrameLayout container = (FrameLayout) findViewById(R.id.im);
            // postDelayed runs the removal on the UI thread, as view changes require; the renderer
            // string is already stored when the view goes away.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameLayout container = (FrameLayout) findViewById(R.id.im);
                    container.removeAllViews();
                }
            }, 5);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    }

    /**
     * Fragments are cached in activity fields so onActivityResult can forward results to them.
     * FragmentPagerAdapter calls getItem only when no fragment is attached for that position.
     * Saved fragment state is dropped in onCreate, so after recreation getItem fills these fields.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 return null, which getCount keeps from happening.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (homeFragment == null) {
                        homeFragment = HomeFragment.newInstance((Bundle) null);
                    }
                    fragment = homeFragment;
                    break;
                case 1:
                    if (startFragment == null) {
                        startFragment = StartFragment.newInstance((Bundle) null);
                    }
                    fragment = startFragment;
                    break;
                case 2:
                    if (accountFragment == null) {
                        accountFragment = AccountFragment.newInstance((Bundle) null);
                    }
                    fragment = accountFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem, onPageSelected and updateTabColors; a
            // fourth page would come back as a null fragment.
            return 3;
        }
    }

    /**
     * The selected tab gets color aw and the other two get gj; for example position 1 paints tab2
     * aw and tabs 1 and 3 gj, and positions outside 0 to 2 leave the colors as they are.
     */
    private void updateTabColors(int position) {
        switch (position) {
            case 0:
                tab1Button.setBackgroundColor(getResources().getColor(R.color.aw));
                tab2Button.setBackgroundColor(getResources().getColor(R.color.gj));
                tab3Button.setBackgroundColor(getResources().getColor(R.color.gj));
                break;
            case 1:
                tab1Button.setBackgroundColor(getResources().getColor(R.color.gj));
                tab2Button.setBackgroundColor(getResources().getColor(R.color.aw));
                tab3Button.setBackgroundColor(getResources().getColor(R.color.gj));
                break;
            case 2:
                tab1Button.setBackgroundColor(getResources().getColor(R.color.gj));
                tab2Button.setBackgroundColor(getResources().getColor(R.color.gj));
                tab3Button.setBackgroundColor(getResources().getColor(R.color.aw));
                break;
            default:
                break;
        }
    }

    private void initSdk() {
        SdkBootstrap.init(this);
    }

    private void registerTabReceiver() {
        if (!receiverRegistered) {
            // Both actions move the pager to page 0, and onPageSelected then checks the first
            // button and recolors the tabs.
            tabReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals("SetTabToFirst") || "SetTabToModFragment".equals(action)) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(0);
                        }
                    }
                }
            };

            IntentFilter actionFilter = new IntentFilter();
            actionFilter.addAction("SetTabToFirst");
            actionFilter.addAction("SetTabToModFragment");
            // Registered on the activity context with registerReceiver, so it listens only between
            // onCreate and onDestroy.
            registerReceiver(tabReceiver, actionFilter);

            receiverRegistered = true;
        }
    }

    // 如果用户已经登录,检查缓存的Token是否有效。
    private void checkAccountToken() {
        // Users who are not logged in skip the network check entirely.
        if (AccountSession.getInstance().isLoggedIn()) {
            LoaderManager loaderManager = getSupportLoaderManager();
            loaderManager.restartLoader(
                tokenLoaderCallbacks.hashCode(), null, tokenLoaderCallbacks);
        }
    }

    private void showTokenExpiredDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(R.string.bg);
        alertBuilder.setPositiveButton(R.string.ba, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Login runs after the dialog is dismissed; its callbacks then decide whether the
                // session is saved or logged out.
                showLoginFlow(); // 跳转到登录页面
            }
        });

        alertBuilder.setNegativeButton(R.string.dz, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing this button logs the session out without offering login.
                AccountSession.getInstance().logout(); // 注销
            }
        });
        alertBuilder.create().show();
    }

    private void restartConfigLoader() {
        getSupportLoaderManager()
                .restartLoader(configLoaderCallbacks.hashCode(), null, configLoaderCallbacks);
    }

    /**
     * Static, so the loader holds no implicit reference to the activity.
     */
    private static class VerificateTokenLoader extends AsyncTaskLoader<VerficatieTokenBean> {

        public VerificateTokenLoader(Context context) {
            super(context);
            // Calling forceLoad here starts the background load at construction rather than
            // waiting for onStartLoading.
            forceLoad();
        }

        public VerficatieTokenBean loadVerificateToken() {
            // Posts a null body to the token endpoint, logs the raw reply and parses it into
            // VerficatieTokenBean; loadInBackground runs this off the main thread.
            String result =
                ApiClient.postJson("/box/account/token_verificate", null);
            Logger2.d("<VerificateTokenLoader> result %s ", result);
            VerficatieTokenBean token = JsonUtils.fromJson(result, VerficatieTokenBean.class);
            return token;
        }

        @Override
        public VerficatieTokenBean loadInBackground() {
            return loadVerificateToken();
        }
    }
}
