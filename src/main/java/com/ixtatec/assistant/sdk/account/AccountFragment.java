/*
 * Builds the account tab: a list of rows for login, social links, sharing, settings, feedback,
 * downloads and other pages, each routed through one click handler to an activity or action. Which
 * rows show depends on values held in AppSettings, which updateViews reads when the tab becomes
 * visible after its view exists. Login goes through AuthFacade and stores the result in
 * AccountSession, which decides whether the top row shows the account name or a login prompt.
 * Sharing uses stored share text; when that is missing it loads remote config, writes it into
 * AppSettings, and opens the share sheet from the loader callback.
 */
package com.ixtatec.assistant.sdk.account;

import android.support.v4.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.Loader;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.AuthCallback;
import com.ixtatec.assistant.AuthFacade;
import com.ixtatec.assistant.ActionLogger;
import com.ixtatec.assistant.ConfigLoader;
import com.ixtatec.assistant.FusionAdsManager;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.sdk.BooleanConstants;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.LoadingFragment;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.bean.ConfigBean;
import com.ixtatec.assistant.sdk.biz.other.ContributeActivity;
import com.ixtatec.assistant.sdk.biz.other.FeedBackActivity;
import com.ixtatec.assistant.sdk.biz.other.JoinTestGroupActivity;
import com.ixtatec.assistant.sdk.biz.other.NoAdServiceActivity;
import com.ixtatec.assistant.sdk.biz.other.SettingActivity;
import com.ixtatec.assistant.sdk.biz.other.WebViewActivity;
import com.ixtatec.assistant.sdk.biz.other.loader.DialogMsgConfigloader;
import com.ixtatec.assistant.sdk.download.DownloadManagerActivity;
import com.melvabex.sdk.business.share.ShareManager;

public class AccountFragment extends LoadingFragment implements View.OnClickListener {

    /**
     * Clickable rows, found once in onCreateView and null until then, so any code that touches
     * them must run after the view is created.
     */
    private RelativeLayout userInfoLayout, facebookLayout, shareLayout, settingLayout,
            joinGroupLayout, downloadManagerLayout, contributeLayout, disclaimerLayout,
            noAdServiceLayout, joinTestGroupLayout;
    private FrameLayout adContainer;

    private TextView userNameText;
    /**
     * Separators paired with rows: firstDivider with the Facebook row, secondDivider with the
     * join-group row and thirdDivider with the contribute row, each shown or hidden together with
     * its row.
     */
    private View firstDivider, secondDivider, thirdDivider;
    private RelativeLayout feedbackLayout;

    /**
     * A null bundle leaves the fragment's arguments unset rather than setting an empty Bundle.
     */
    public static AccountFragment newInstance(Bundle bundle) {
        AccountFragment fragment = new AccountFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Copies non-empty fields from a fetched config into AppSettings, so an empty or missing value
     * keeps the one stored before; the contribute flag is the exception and is always overwritten.
     * Null sections (tips, suit rule, config, share) are skipped whole.
     */
    private void applyConfig(ConfigBean.ConfigData configData) {
        ConfigBean.Tips tips = configData.getTips();
        if (tips != null) {
            ConfigBean.OptionInfo optionInfo = tips.getOptionInfo();
            if (optionInfo != null) {
                if (!TextUtils.isEmpty(optionInfo.getTitle())) {
                    AppSettings.setTipsTitle(optionInfo.getTitle());
                }
                if (!TextUtils.isEmpty(optionInfo.getDesc())) {
                    AppSettings.setTipsContent(optionInfo.getDesc());
                }
            }
        }

        // The suit rule is stored as one JSON string rather than as separate settings.
        ConfigBean.BackupRule backupRule = configData.getSuitRule();
        if (backupRule != null) {
            AppSettings.setBackupRule(JsonUtils.toJson(backupRule));
        }

        ConfigBean.Config config = configData.getConfig();
        if (config != null) {

            if (!TextUtils.isEmpty(config.getFbPageUrl())) {
                AppSettings.setFacebookInfo(config.getFbPageUrl());
            }

            ConfigBean.Share share = config.getShare();
            if (share != null) {
                if (!TextUtils.isEmpty(share.getDesc())) {
                    AppSettings.setShareDescription(share.getDesc());
                }
                if (!TextUtils.isEmpty(share.getUrl())) {
                    AppSettings.setShareContent(share.getUrl());
                }
                if (!TextUtils.isEmpty(share.getTitle())) {
                    AppSettings.setShareTitle(share.getTitle());
                }
                if (!TextUtils.isEmpty(share.getIconUrl())) {
                    AppSettings.setShareImage(share.getIconUrl());
                }
                if (!TextUtils.isEmpty(share.getUrl())) {
                    AppSettings.setShareLink(share.getUrl());
                }
            }

            if (!TextUtils.isEmpty(config.getQqGroup())) {
                AppSettings.setJoinGroupInfo(config.getQqGroup());
            }

            AppSettings.setContributeInfo(config.isShowContrib());

            // The disclaimer URL and title are stored only together, and only when the localized
            // title string is non-empty, so a URL is never saved without a title.
            if (!TextUtils.isEmpty(config.getDisclaimerUrl())) {
                if (!TextUtils.isEmpty(getString(R.string.SettingActivity_str_disclaimer))) {
                    AppSettings.setDisclaimerUrl(config.getDisclaimerUrl());
                    AppSettings.setDisclaimerTitle(getString(R.string.SettingActivity_str_disclaimer));
                }
            }
        }
        // In this file the config loader is started only from shareApp, so finishing the apply
        // step opens the share sheet that the tap asked for, using whatever share values are now
        // stored.
        ShareManager.share(
                getActivity(),
                AppSettings.getShareTitle(),
                AppSettings.getShareText() +
                        AppSettings.getShareDesc(),
                AppSettings.getShareIcon(),
                AppSettings.getShareDesc(), null);
    }

    /**
     * Set in onCreateView; lets setUserVisibleHint, which can be called before the view exists,
     * skip updateViews while the row fields are still null.
     */
    private boolean viewCreated = false;

    /**
     * Callbacks for the remote config request; kept in a field so shareApp can also use its
     * hashCode as the loader id.
     */
    private LoaderManager.LoaderCallbacks<ConfigBean> configLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<ConfigBean>() {
        @Override
        public Loader<ConfigBean> onCreateLoader(int id, Bundle args) {
            ActionLogger.logRequestData("AccountFragment", "ResourceConfig", "");
            // Logged each time a request loader is created; the matching result is logged in
            // handleConfig.
            return new ConfigLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<ConfigBean> loader, ConfigBean data) {
            handleConfig(loader, data);
        }

        // Nothing to release, because the result is copied into AppSettings as soon as it arrives.
        @Override
        public void onLoaderReset(Loader<ConfigBean> loader) {

        }

        public void handleConfig(Loader<ConfigBean> loader, ConfigBean data) {
            // The spinner shown by shareApp is dismissed first, on success and failure alike.
            dismissLoading();
            boolean success = false;
            // Only a non-null response with result code 0 and a data payload counts as success;
            // anything else applies nothing and is logged as a failed request.
            if (data != null && data.getResultCode() == 0 && data.getData() != null) {
                success = true;
                applyConfig(data.getData());
            }
            ActionLogger.logRequestResult("AccountFragment", success, "ResourceConfig");
        }
    };

    /**
     * Refreshes the config-driven rows from AppSettings; each row shows only when its settings are
     * present. For example, the join-group row needs both a non-empty URL and a non-empty key, so
     * an empty key hides it even when the URL is set.
     */
    private void updateViews() {
        if (AccountSession.getInstance().isLoggedIn()) {
            showUserName();
        } else {
            showLoginPrompt();
        }

        if (!TextUtils.isEmpty(AppSettings.getFacebookUrl()) &&
                !TextUtils.isEmpty(AppSettings.getFacebookPageId())) {
            setFacebookVisibility(View.VISIBLE);
        } else {
            setFacebookVisibility(View.GONE);
        }

        shareLayout.setVisibility(AppSettings.isShowShare() ? View.VISIBLE : View.GONE);

        boolean showJoin = !TextUtils.isEmpty(AppSettings.getJoinGroupUrl()) &&
                !TextUtils.isEmpty(AppSettings.getJoinGroupKey());
        secondDivider.setVisibility(showJoin ? View.VISIBLE : View.GONE);
        joinGroupLayout.setVisibility(showJoin ? View.VISIBLE : View.GONE);

        thirdDivider.setVisibility(AppSettings.isContributeEnabled() ? View.VISIBLE : View.GONE);
        contributeLayout.setVisibility(AppSettings.isContributeEnabled() ? View.VISIBLE : View.GONE);

        // Only hidden here; when a URL exists the row keeps the visibility it already has.
        if (TextUtils.isEmpty(AppSettings.getDisclaimerUrl())) {
            disclaimerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the AuthFacade login flow; the callback drives the spinner and either stores the new
     * session or clears any stored one.
     */
    protected void startLogin() {
        AuthFacade.login(getActivity(), new AuthCallback() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onError(String errMsg) {
                BottomToast.show(errMsg);
                // Clearing the session on error makes isLoggedIn false, so the user row falls back
                // to the login prompt.
                AccountSession.getInstance().logout();
                showLoginPrompt();
                dismissLoading();
            }

            @Override
            public void onResult(String accountName, int id_type, String token) {
                // The session is saved before showUserName, which reads the name back from
                // AccountSession.
                AccountSession.getInstance().saveLogin(accountName, id_type, token);
                showUserName();
                FusionAdsManager.refreshAdPages((Context) getActivity());
                // start loading dialog msg config
                DialogMsgConfigloader dialMsgConfigloader = new DialogMsgConfigloader(
                        getActivity());
                dialMsgConfigloader.startLoading();
                // The spinner is dismissed only after the ad refresh and the dialog message load
                // have been started.
                dismissLoading();
            }
        });
    }

    /**
     * Keeps the Facebook row and its divider in step so no separator is left without its row.
     */
    public void setFacebookVisibility(int visibility) {
        facebookLayout.setVisibility(visibility);
        firstDivider.setVisibility(visibility);
    }

    /**
     * An empty stored name leaves the current text unchanged, so a login prompt already shown
     * stays visible.
     */
    public void showUserName() {
        if (!TextUtils.isEmpty(AccountSession.getInstance().getAccountName())) {
            userNameText.setText(AccountSession.getInstance().getAccountName());
        }
    }

    public void showLoginPrompt() {
        // Posted through the activity's UI thread so callers on other threads can update the text;
        // the fragment must be attached, since getActivity() is used directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userNameText.setText(R.string.AccountFragment_str_login);
            }
        });
    }

    public void openFacebook() {
        String facebookUrl = AppSettings.getFacebookUrl();
        String facebookId = AppSettings.getFacebookPageId();
        String facebookScheme = "fb://page/" + facebookId;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(facebookScheme));
        // Fall back to the web page when no app handles the fb:// scheme
        if (BoxApplication.getInstance()
                .getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() == 0) {
            intent.setData(Uri.parse(facebookUrl));
        }
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BoxApplication.getInstance().startActivity(intent);
    }

    /**
     * Shares directly when both the stored text and the description are non-empty; otherwise it
     * shows a spinner and fetches config, and applyConfig does the share.
     */
    public void shareApp() {
        if (!TextUtils.isEmpty(AppSettings.getShareText()) && !TextUtils.isEmpty(AppSettings.getShareDesc())) {
            ShareManager.share(
                    getActivity(),
                    AppSettings.getShareTitle(),
                    AppSettings.getShareText()
                            + AppSettings.getShareDesc(),
                    AppSettings.getShareIcon(),
                    AppSettings.getShareDesc(), null);
        } else {
            showLoading();
            // restartLoader drops any earlier loader with this id, so every tap sends a fresh
            // request instead of reusing a finished result.
            getLoaderManager().restartLoader(
                    configLoaderCallbacks.hashCode(), null, configLoaderCallbacks);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves every row; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.layId_userInfo:
                // A tap on the user row only starts login; when already logged in it does nothing.
                if (!AccountSession.getInstance().isLoggedIn()) {
                    startLogin();
                }
                break;

            case R.id.layId_facebook:
                openFacebook();
                break;

            case R.id.layId_join_testgroup:
                Intent intent = new Intent();
                intent.setClass(getActivity(), JoinTestGroupActivity.class);
                startActivity(intent);
                break;

            case R.id.layId_noad_service:
                intent = new Intent();
                // Tells the target page which screen opened it.
                intent.putExtra("PARAMS_FROM_PAGE", "AccountFragment");
                intent.setClass(getActivity(), NoAdServiceActivity.class);
                startActivity(intent);
                break;

            case R.id.layId_joinGroup:
                // An empty URL makes the tap do nothing.
                if (TextUtils.isEmpty(AppSettings.getJoinGroupUrl())) {
                    break;
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getJoinGroupUrl()));
                // Checked so startActivity is never called for a URL that no installed app can
                // open, which would throw ActivityNotFoundException.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;

            case R.id.layId_contribute:
                intent = new Intent();
                intent.setClass(getActivity(), ContributeActivity.class);
                startActivity(intent);
                break;

            case R.id.layId_setting:
                intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.layId_share:
                shareApp();
                break;

            case R.id.layoutId_disclaimer:
                // When no disclaimer URL is stored, updateViews hides this row.
                WebViewActivity.start(getActivity(), AppSettings.getDisclaimerUrl(),
                        getResources().getString(R.string.SettingActivity_str_disclaimer));
                break;
            case R.id.layoutId_feedback:
                intent = new Intent();
                intent.setClass(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;

            case R.id.layId_download_manager:
                intent = new Intent();
                intent.setClass(getActivity(), DownloadManagerActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Set before the views are looked up; updateViews is not called here, so the rows are
        // refreshed on the next setUserVisibleHint(true).
        viewCreated = true;
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.mine_fragment_layout, null);

		/* find the views */
        userInfoLayout = (RelativeLayout) view.findViewById(R.id.layId_userInfo);
        contributeLayout = (RelativeLayout) view.findViewById(R.id.layId_contribute);
        facebookLayout = (RelativeLayout) view.findViewById(R.id.layId_facebook);
        settingLayout = (RelativeLayout) view.findViewById(R.id.layId_setting);
        shareLayout = (RelativeLayout) view.findViewById(R.id.layId_share);
        userNameText = (TextView) view.findViewById(R.id.user_name);
        disclaimerLayout = (RelativeLayout) view.findViewById(R.id.layoutId_disclaimer);
        downloadManagerLayout = (RelativeLayout) view.findViewById(R.id.layId_download_manager);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.layoutId_feedback);
        adContainer = (FrameLayout) view.findViewById(R.id.layId_ad_container);
        noAdServiceLayout = (RelativeLayout) view.findViewById(R.id.layId_noad_service);
        joinTestGroupLayout = (RelativeLayout) view.findViewById(R.id.layId_join_testgroup);
        // Dividers
        firstDivider = view.findViewById(R.id.inval4);
        // The inval ids run in reverse: inval4, inval3 and inval2 give the first, second and third
        // divider.
        secondDivider = view.findViewById(R.id.inval3);
        thirdDivider = view.findViewById(R.id.inval2);
        // Join group
        joinGroupLayout = (RelativeLayout) view.findViewById(R.id.layId_joinGroup);

		/* setup the click listeners */
        userInfoLayout.setOnClickListener(this);
        contributeLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        joinGroupLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        disclaimerLayout.setOnClickListener(this);
        downloadManagerLayout.setOnClickListener(this);
        noAdServiceLayout.setOnClickListener(this);
        joinTestGroupLayout.setOnClickListener(this);

        // Hide the download manager when it is disabled
        if (!BooleanConstants.TRUE) {
            View managerIndicator = view.findViewById(R.id.download_manager_indicator);
            managerIndicator.setVisibility(View.GONE);
            downloadManagerLayout.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on unfiltered, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        // MainTabActivity forwards the account chooser's result (request 0) to finish the login.
        AuthFacade.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Refreshes only the user row; the other rows are refreshed in setUserVisibleHint.
        super.onResume();

        // make sure we show the correct username
        if (AccountSession.getInstance().isLoggedIn()) {
            showUserName();
        } else {
            showLoginPrompt();
        }
    }

    /**
     * Fragment 可见时记录页面并刷新界面
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page view is logged on each switch to visible, even before the view exists.
        if (isVisibleToUser) {
            ActionLogger.logPageResume("AccountFragment");
        }
        if (isVisibleToUser && viewCreated) {
            updateViews();
        }
    }
}
