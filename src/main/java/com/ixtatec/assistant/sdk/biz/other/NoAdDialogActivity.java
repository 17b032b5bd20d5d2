/*
 * Shows a dialog-styled screen that offers an ad-removal purchase. It is built from a
 * DialogListBean that onCreate takes either from AppSettings by page id or from a serialized
 * intent extra, and the activity finishes at once when neither yields one. initViews binds the
 * bean's title and HTML detail, chooses which payment buttons show, and wires clicks that log
 * analytics events and then close the screen, open NoAdServiceActivity, or start a purchase. The
 * QQ-button purchase checks AccountSession first and falls back to login(), and both paths share
 * one loading dialog through showLoading and dismissLoading. The caller learns the outcome through
 * result codes: 1001 on close or back, 1003 after a payment callback, and 1004 when a close
 * broadcast arrives.
 */
package com.ixtatec.assistant.sdk.biz.other;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.FusionAdsManager;
import com.ixtatec.assistant.AuthCallback;
import com.ixtatec.assistant.AuthFacade;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.ActionLogger;
import com.ixtatec.assistant.PayManager;
import com.ixtatec.assistant.PayCallback;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.bean.DialogConfigBean;
import com.ixtatec.assistant.sdk.biz.other.loader.DialogMsgConfigloader;
import com.ixtatec.assistant.utilities.BottomToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnDismissListener so that showLoading can register the activity itself on the loading
 * dialog.
 */
public class NoAdDialogActivity extends FragmentActivity implements DialogInterface.OnDismissListener {
    private TextView titleText;
    private TextView detailText;
    private TextView closeText;
    private TextView toNoAdServiceView;
    private TextView wechatPayText;
    private TextView qqPayText;
    private TextView alipayPayText;

    private Dialog loadingDialog;
    /**
     * Source page name from the PARAMS_FROM_PAGE extra, copied into every analytics map this
     * screen logs.
     */
    private String fromPage;
    /**
     * Read from the pageId extra as an int, defaulting to -1. It selects the AppSettings dialog
     * config and is passed on to NoAdServiceActivity as a string.
     */
    int adPageId;
    /**
     * Stays -1 when the PARMAS_POSITION_ID extra is absent, and is only used in analytics maps.
     */
    private int listPosition = -1;
    /**
     * Set in onCreate when the bean comes from the intent extra rather than AppSettings, and hides
     * the link to NoAdServiceActivity.
     */
    private boolean hideNoAdService = false;
    /**
     * Never null once initViews runs, because onCreate finishes and returns before initViews when
     * no bean is found.
     */
    private DialogConfigBean.DialogListBean dialogBean;

    /**
     * Callbacks for DialogMsgConfigloader. The loader is restarted after a successful payment
     * callback under the id hashCode() of this object, so each restart replaces the same loader.
     */
    private final LoaderManager.LoaderCallbacks<String> dialogMsgLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return new DialogMsgConfigloader(NoAdDialogActivity.this);
        }

        public void loadFinished(Loader<String> loader, String data) {
        }

        @Override
        public void onLoadFinished(Loader<String> stringLoader, String data) {
            loadFinished(stringLoader, data);
        }

        @Override
        public void onLoaderReset(Loader<String> stringLoader) {

        }

    };

    /**
     * Must run after onCreate has filled adPageId, listPosition, fromPage and dialogBean, since it
     * logs and binds them straight away.
     */
    private void initViews() {
        Map<String, String> map = new HashMap<>();
        map.put("param_current_page", "NoAdDialogActivity");
        map.put("param_ad_page_id", adPageId + "");
        map.put("param_list_position", String.valueOf(listPosition));
        map.put("param_from_page", fromPage);
        Analytics.logEvent("action_page_data_show", map);
        closeText = (TextView) findViewById(R.id.txtId_close);
        titleText = (TextView) findViewById(R.id.txtId_title);
        detailText = (TextView) findViewById(R.id.txtId_detail);
        titleText.setText(dialogBean.getTitle());
        // The detail string is parsed as HTML, so markup in the config is rendered rather than
        // shown literally.
        detailText.setText(Html.fromHtml(dialogBean.getDetail()));

        toNoAdServiceView = (TextView) findViewById(R.id.txtId_to_no_ad_service);
        toNoAdServiceView.setVisibility(hideNoAdService ? View.GONE : View.VISIBLE);
        wechatPayText = (TextView) findViewById(R.id.txtId_wechat_pay);
        qqPayText = (TextView) findViewById(R.id.txtId_qq_pay);
        alipayPayText = (TextView) findViewById(R.id.txtId_alipay_pay);

        // The Alipay and WeChat buttons follow AppSettings flags, while the QQ button keeps
        // whatever visibility the layout gives it.
        alipayPayText.setVisibility(AppSettings.isAlipayEnabled() ? View.VISIBLE : View.GONE);
        wechatPayText.setVisibility(AppSettings.isWechatPayEnabled() ? View.VISIBLE : View.GONE);

        toNoAdServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page id travels as a string here, and NoAdServiceActivity reads it back with
                // getStringExtra. This screen names itself as the source page and is not finished,
                // so it remains underneath.
                Intent intent = new Intent();
                intent.putExtra("pageId", String.valueOf(adPageId));
                intent.putExtra("PARAMS_FROM_PAGE", "NoAdDialogActivity");
                intent.setClass(NoAdDialogActivity.this, NoAdServiceActivity.class);
                startActivity(intent);
                Map<String, String> map = new HashMap<>();
                map.put("param_current_page", "NoAdDialogActivity");
                map.put("param_widgets_id", "txtId_to_no_ad_service");
                map.put("param_ad_page_id", String.valueOf(adPageId));
                map.put("param_list_position", String.valueOf(listPosition));
                map.put("param_from_page", fromPage);
                Analytics.logEvent("action_click_btn", map);
            }
        });

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> tdsdk_map = new HashMap<>();
                tdsdk_map.put("param_current_page", "NoAdDialogActivity");
                tdsdk_map.put("param_widgets_id", "txtId_close");
                tdsdk_map.put("param_ad_page_id", String.valueOf(adPageId));
                tdsdk_map.put("param_list_position", String.valueOf(listPosition));
                tdsdk_map.put("param_from_page", fromPage);
                Analytics.logEvent("action_click_btn", tdsdk_map);
                // 1001 tells the caller the offer was dismissed without buying, and the back key
                // reports the same code.
                setResult(1001);
                finish();
            }
        });

        qqPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> tdsdk_map = new HashMap<>();
                tdsdk_map.put("param_current_page", "NoAdDialogActivity");
                tdsdk_map.put("param_widgets_id", "txtId_qq_pay");
                tdsdk_map.put("param_ad_page_id", String.valueOf(adPageId));
                tdsdk_map.put("param_from_page", fromPage);
                tdsdk_map.put("param_list_position", String.valueOf(listPosition));
                Analytics.logEvent("action_click_btn", tdsdk_map);

                // Purchase parameters are the bean's sku and sku type, the fixed gp platform and
                // the current account name.
                Map<String, String> paymentParams = new HashMap<>();
                paymentParams.put("merchandise_id", dialogBean.getSku());
                paymentParams.put("pay_platform", "gp");
                paymentParams.put("app_key", "YOUR_GOOGLE_PLAY_LICENSE_KEY");
                paymentParams.put("account", AccountSession.getInstance().getAccountName());
                paymentParams.put("type", dialogBean.getSkuType());
                // Without a login the purchase is not started. login() runs instead, and the user
                // has to tap the button again once logged in.
                if (AccountSession.getInstance().isLoggedIn()) {
                    PayManager.startPay(NoAdDialogActivity.this, paymentParams, new PayCallback() {

                        @Override
                        public void onProductsLoaded(List<String> list) {

                        }

                        @Override
                        public void onPayResult(int errorCode, boolean isRestore, String accountName, int payType, int isGooglePaySuccess) {
                            BottomToast.show(R.string.ContributeActivity_str_success);
                            ActionLogger.logPayAction("pay_success", accountName);
                            FusionAdsManager.refreshAdPages(NoAdDialogActivity.this);
                            // 1003 must be set before finish() so that it reaches the caller.
                            // NoAdServiceActivity reloads its list when it gets 1003 for request
                            // 1000.
                            setResult(1003);

                            getSupportLoaderManager().restartLoader(dialogMsgLoaderCallbacks.hashCode(), null, dialogMsgLoaderCallbacks);

                            Map<String, String> tdsdk_map = new HashMap<>();
                            tdsdk_map.put("param_task_action_type", "pay_result");
                            tdsdk_map.put("param_page_request_result", String.valueOf(true));
                            tdsdk_map.put("param_task_tag", dialogBean.getSku());
                            tdsdk_map.put("param_pay_platform", "gp");
                            tdsdk_map.put("param_from_page", fromPage);
                            tdsdk_map.put("param_other_msg", "支付错误码：" + errorCode);
                            Analytics.logEvent("action_pay", tdsdk_map);
                            finish();
                        }

                        @Override
                        public void onPayError(int errorCode, String message) {
                            BottomToast.show(R.string.ContributeActivity_str_failed);
                            Map<String, String> tdsdk_map = new HashMap<>();
                            tdsdk_map.put("param_task_action_type", "pay_result");
                            tdsdk_map.put("param_page_request_result", String.valueOf(false));
                            tdsdk_map.put("param_task_tag", dialogBean.getSku());
                            tdsdk_map.put("param_pay_platform", "gp");
                            tdsdk_map.put("param_from_page", fromPage);
                            tdsdk_map.put("param_other_msg", "支付错误码：" + errorCode);
                            Analytics.logEvent("action_pay", tdsdk_map);
                        }
                    });
                } else {
                    BottomToast.show(R.string.AccountFragment_str_please_login);
                    login();
                }
            }
        });


        alipayPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> tdsdk_map = new HashMap<>();
                tdsdk_map.put("param_current_page", "NoAdDialogActivity");
                tdsdk_map.put("param_widgets_id", "txtId_alipay_pay");
                tdsdk_map.put("param_ad_page_id", String.valueOf(adPageId));
                tdsdk_map.put("param_list_position", String.valueOf(listPosition));
                tdsdk_map.put("param_from_page", fromPage);
                Analytics.logEvent("action_click_btn", tdsdk_map);

                startPay();
            }
        });

        wechatPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> tdsdk_map = new HashMap<>();
                tdsdk_map.put("param_current_page", "NoAdDialogActivity");
                tdsdk_map.put("param_widgets_id", "txtId_wechat_pay");
                tdsdk_map.put("param_ad_page_id", String.valueOf(adPageId));
                tdsdk_map.put("param_list_position", String.valueOf(listPosition));
                tdsdk_map.put("param_from_page", fromPage);
                Analytics.logEvent("action_click_btn", tdsdk_map);

                startPay();
            }
        });
    }

    /**
     * Used by the Alipay and WeChat buttons. It puts up the loading dialog and logs an action_pay
     * event with the page id, list position and source page.
     */
    private void startPay() {
        showLoading();
        Map<String, String> tdsdk_map = new HashMap<>();
        tdsdk_map.put("param_ad_page_id", String.valueOf(adPageId));
        tdsdk_map.put("param_list_position", String.valueOf(listPosition));
        tdsdk_map.put("param_from_page", fromPage);
        Analytics.logEvent("action_pay", tdsdk_map);
    }


    /**
     * Starts the AuthFacade login flow. The loading dialog is shown on start and dismissed on both
     * result and error, and a result is stored in AccountSession so the next pay tap passes the
     * login check.
     */
    protected void login() {
        AuthFacade.login(NoAdDialogActivity.this, new AuthCallback() {
            @Override
            public void onStart() {
                NoAdDialogActivity.this.showLoading();
            }

            @Override
            public void onResult(String account, int providerId, String token) {
                AccountSession.getInstance().saveLogin(account, providerId, token);
                NoAdDialogActivity.this.dismissLoading();
            }

            @Override
            public void onError(String msg) {
                NoAdDialogActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Builds and shows one loading dialog, or returns at once if one is already showing, so
     * repeated calls from pay clicks and login do not stack dialogs.
     */
    @SuppressLint("NewApi")
    public void showLoading() {
        DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes the key, while false lets every other key, including
                // back, reach the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    //屏蔽home键和搜索键
                    return true;
                } else {
                    return false;
                }
            }

        };
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            } else {
                // The themed Builder constructor exists only from API 11, so older devices get the
                // default theme. The NewApi suppression covers this branch.
                if (Build.VERSION.SDK_INT < 11) {
                    loadingDialog = new AlertDialog.Builder(this).create();
                } else {
                    loadingDialog = new AlertDialog.Builder(this, R.style.loadDialog).create();
                }
                WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
                // 0.8 makes the dialog window 80% opaque.
                params.alpha = 0.8f;
                loadingDialog.getWindow().setAttributes(params);
                loadingDialog.setOnKeyListener(listener);
                // Touches outside do not dismiss it, so it ends through dismissLoading or the back
                // key.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // The content view is set after show() because AlertDialog installs its own
                // content when first shown, and that would replace a view set earlier.
                loadingDialog.setContentView(R.layout.common_loading_process_dialog_color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after a new dialog was built, because the early return inside the try skips
        // it.
        loadingDialog.setOnDismissListener(this);
    }

    /**
     * Does nothing when no dialog exists or it is not showing. Exceptions from dismiss are printed
     * and ignored.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account chooser started by login() answers here.
        AuthFacade.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed(), which finishes the activity and delivers
        // whatever result is set at that moment.
        setResult(1001);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_dialog_close_ad);
        // Touches outside the dialog-styled window do not close the activity, so the offer ends
        // only through the close button, back, a payment callback or the broadcast.
        setFinishOnTouchOutside(false);

        // The receiver is registered before the bean checks, so even the early finish below leaves
        // it registered for onDestroy to remove.
        IntentFilter filter = new IntentFilter("CLOSE_NOAD_DIALOG_ACTION");
        registerReceiver(closeReceiver, filter);

        fromPage = getIntent().getStringExtra("PARAMS_FROM_PAGE");
        adPageId = getIntent().getIntExtra("pageId", -1);
        listPosition = getIntent().getIntExtra("PARMAS_POSITION_ID", -1);
        int dialogType = getIntent().getIntExtra("PARAMS_START_PAY_DIALOG_TYPE", -1);
        // For example, type 1 with a config stored for the page id uses that config and keeps the
        // service link visible. Any other type, or no stored config, falls through to the
        // PARAMS_NO_AD_SERVICE extra and hides the link.
        if (dialogType == 1) {
            dialogBean = AppSettings.getDialogConfig(adPageId);
        }
        if (dialogBean == null) {
            hideNoAdService = true;
            dialogBean = (DialogConfigBean.DialogListBean) getIntent().getSerializableExtra("PARAMS_NO_AD_SERVICE");
        }
        if (dialogBean == null) {
            finish();
            return;
        }

        initViews();
    }

    /**
     * Lets other code close this screen by broadcasting CLOSE_NOAD_DIALOG_ACTION, with result
     * 1004.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), "CLOSE_NOAD_DIALOG_ACTION")) {
                // Skipped when already finishing, so a result set on the way out, such as 1003
                // after payment, is not overwritten with 1004.
                if (!isFinishing()) {
                    NoAdDialogActivity.this.setResult(1004);
                    finish();
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AuthFacade.clearAuthManager();
        // Dismissing here keeps the loading dialog from outliving the activity's window.
        dismissLoading();
        if (closeReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, and any such
                // exception is printed and ignored.
                unregisterReceiver(closeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AuthFacade.cancelAuthorization();
        Analytics.recordPageStart("NoAdDialogActivity", "");
        ActionLogger.logPageResume("NoAdDialogActivity");
    }
}
