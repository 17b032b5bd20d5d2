/*
 * Lists donation options loaded by DonateLoader and lets a logged-in user pay for one through
 * PayManager. loadDonateList shows the loading state and restarts the loader, and
 * handleDonateResult then shows either the list or an error view with a retry button. Tapping a
 * row calls startPurchase. Without a login it runs startLogin, which reloads the list on success,
 * so the user taps again. With a login it shows a confirm dialog whose positive button starts
 * payment. A payment result reloads the list, and error 10001 opens a dialog that offers to log in
 * or leave the page.
 */
package com.ixtatec.assistant.sdk.account.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.BaseRecyclerAdapter;
import com.ixtatec.assistant.DonateLoader;
import com.ixtatec.assistant.AuthCallback;
import com.ixtatec.assistant.AuthFacade;
import com.ixtatec.assistant.PayCallback;
import com.ixtatec.assistant.PayManager;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.account.bean.Donation;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.widgets.progresslayout.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DonateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RecyclerView recyclerView;
    private DonateAdapter donateAdapter;
    //捐助描述
    private TextView donateDescView;
    /**
     * Backing list for the adapter, shared with DonateAdapter. Each successful load replaces its
     * whole contents.
     */
    private List<Donation.DataBean.DonateDetailBean.DonateListBean> donates = new ArrayList<>();
    private ProgressLinearLayout progressLayout;

    @Override
    public int getLayoutId() {
        return R.layout.z;
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.cw);
        recyclerView = (RecyclerView) findViewById(R.id.cz);
        donateDescView = (TextView) findViewById(R.id.cy);
        progressLayout = (ProgressLinearLayout) findViewById(R.id.cx);

    }

    @Override
    public void initData() {
        // The adapter is created and attached before the first load so that handleDonateResult has
        // an adapter to notify.
        donateAdapter = new DonateAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(donateAdapter);
        loadDonateList();
        Analytics.onEvent("action_show_donate_activity", (Map) null);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug("<onActivityResult> requestCode = %d , resultCode = %d >", requestCode, resultCode);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    AuthFacade.loginWithAccount(data.getStringExtra("authAccount"), data.getStringExtra("accountType"),
                            new AuthCallback() {
                                @Override
                                public void onStart() {
                                    showLoadingDialog();
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    BottomToast.showText(errorMessage);
                                    dismissLoadingDialog();
                                    // A failed login shows the error text and ends the local
                                    // session through logout.
                                    AccountSession.getInstance().logout();
                                }

                                @Override
                                public void onResult(String token, int result, String message) {
                                    AccountSession.getInstance().saveLogin(token, result, message);
                                    dismissLoadingDialog();
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cw:
                finish();
                break;
        }
    }

    /**
     * Opens the pay dialog with type 0 only when a session exists; otherwise it starts a login and
     * the purchase is not resumed afterwards.
     */
    private void startPurchase(Donation.DataBean.DonateDetailBean.DonateListBean bean) {
        //判断是否登录
        if (AccountSession.getInstance().isLoggedIn()) {
            //显示弹窗，等待付款
            showPayDialog(getString(R.string.by), bean.getSkuDesc(), 0, bean.getSku());
        } else {
            startLogin();
        }
    }

    /**
     * Shared by the dialog's own button handlers and by onDestroy. Each call to showPayDialog
     * replaces it.
     */
    private AlertDialog payDialog = null;

    private void showPayDialog(String title, final String desc, final int type, final String sku) {

        // desc and sku are captured by the button handlers and the analytics maps, so every event
        // about this dialog carries the same pair.
        payDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(desc)
                .setNegativeButton(R.string.donate_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        payDialog.dismiss();
                        Analytics.onEvent("action_click_donate_pay_dialog_cancel", (Map) null);
                    }
                })
                .setPositiveButton(R.string.dq, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Analytics.onEvent("action_click_donate_pay_dialog_confirm", (Map) null);

                        // Payment parameters: the SKU, the session account, and the type turned
                        // into text, so type 0 becomes "0".
                        Map<String, String> params = new HashMap<>();
                        params.put("merchandise_id", sku);
                        params.put("app_key", "YOUR_BILLING_PUBLIC_KEY");
                        params.put("account", AccountSession.getInstance().getAccount());
                        params.put("type", type + "");
                        // PayManager picks the store from pay_platform; the app pays through Google Play.
                        params.put("pay_platform", "gp");

                        PayManager.startPay(DonateActivity.this, params, new PayCallback() {
                            @Override
                            public void onProductsLoaded(List<String> list) {

                            }

                            @Override
                            public void onPayResult(int errorMsg, boolean isPaid, String state, int pos, int neg) {
                                //成功之后重新加载
                                loadDonateList();
                                // Every onPayResult call reloads the list, shows toast gz and logs
                                // result "success" with desc and sku.
                                BottomToast.show(R.string.gz);
                                Map<String, String> map = new HashMap<>();
                                map.put("desc", desc);
                                map.put("sku", sku);
                                map.put("result", "success");
                                Analytics.onEvent("action_donate_pay_result", map);
                            }

                            @Override
                            public void onPayError(int errorMessage, String payState) {
                                // Error 10001 leads to the login dialog; every other code shows a
                                // failure toast and logs result "error".
                                if (errorMessage == 10001) {
                                    showLoginRequiredDialog();
                                } else {
                                    BottomToast.show(R.string.donate_pay_failed);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("desc", desc);
                                    map.put("sku", sku);
                                    map.put("result", "error");
                                    Analytics.onEvent("action_donate_pay_result", map);
                                }
                            }

                        });

                        // Dismissed right after startPay returns, before any pay callback has
                        // arrived.
                        payDialog.dismiss();
                    }
                }).create();

        payDialog.show();
        // The show event is logged after the dialog appears, with desc and sku only.
        Map<String, String> map = new HashMap<>();
        map.put("desc", desc);
        map.put("sku", sku);
        Analytics.onEvent("action_show_donate_dialog", map);

    }

    /**
     * Each call shows the loading state and restarts the loader. restartLoader drops the previous
     * loader, so the list is always fetched again rather than served from cache.
     */
    private  void loadDonateList(){
        progressLayout.showLoading();
        getSupportLoaderManager().restartLoader(donateLoaderCallbacks.hashCode(), null, donateLoaderCallbacks);
    }

    /**
     * Holds the views of a single row; rootView is the whole item, which receives the click
     * listener.
     */
    private class DonateViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private View rootView;

        public DonateViewHolder(final View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.fe);
            this.titleView = (TextView) itemView.findViewById(R.id.fd);
            this.rootView = itemView;
        }
    }

    /**
     * The item count follows donates, so notifyDataSetChanged must follow any change to that list.
     */
    private class DonateAdapter extends BaseRecyclerAdapter<DonateViewHolder> {

        @Override
        public int getDataCount() {
            return donates.size();
        }

        @Override
        public DonateViewHolder newEmptyHolder(final View itemView) {
            return null;
        }

        @Override
        public DonateViewHolder inflateItemHolder(final ViewGroup parent, final int position, final boolean isEmpty) {
            return new DonateViewHolder(getLayoutInflater().inflate(R.layout.a9, parent, false));
        }

        @Override
        public void bindItemHolder(final DonateViewHolder viewHolder, final int position, final boolean isEmpty) {
            bindDonateItem(viewHolder, position, isEmpty);
        }

        public void bindDonateItem(final DonateViewHolder holder, final int pos, final boolean empty) {
            // Each bind sets a new listener that captures this row's bean, so a recycled row
            // always buys the item it currently shows.
            final Donation.DataBean.DonateDetailBean.DonateListBean bean = donates.get(pos);
            holder.titleView.setText(bean.getSkuDesc());

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Map<String, String> map = new HashMap<>();
                    map.put("desc", bean.getSkuDesc());
                    map.put("sku", bean.getSku());
                    Analytics.onEvent("action_click_donate_item", map);
                    DonateActivity.this.startPurchase(bean);
                }
            });
        }
    }

    /**
     * Attached to the error view's retry button; it simply calls loadDonateList again.
     */
    private class RetryClickListener implements View.OnClickListener{

        @Override
        public void onClick(final View view) {
            loadDonateList();
        }
    }

    /** The error view whose retry button reloads the list. */
    private void showLoadError() {
        progressLayout.showError(R.drawable.hp,getResources().getString(R.string.fo),getResources().getString(R.string.fp),getResources().getString(R.string.fo),new RetryClickListener());
    }
    /**
     * Raw-typed callbacks whose hashCode is used as the loader id, so every call to loadDonateList
     * restarts the same loader.
     */
    private final LoaderManager.LoaderCallbacks<Donation> donateLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(final int id, final Bundle args) {
            return new DonateLoader(DonateActivity.this);
        }

        // The event defaults to error and becomes success only when the list is shown. A null
        // donation, or rc 0 with missing data, detail or list, returns without an event and shows
        // the error view with retry.
        public void handleDonateResult(final Loader<Donation> loader, final Donation donation) {
            try {
                final Map<String, String> map = new HashMap<>();
                map.put("result", "error");

                if (donation != null) {
                    if (donation.getRc() == 0) {
                        if (donation.getData() == null || donation.getData().getDonateDetail() == null||donation.getData().getDonateDetail().getDonateList() == null) {
                            showLoadError();
                            return;
                        }
                        // Content is shown before the list is swapped, so the description and rows
                        // appear in the same pass.
                        progressLayout.showContent();

                        donateDescView.setText(donation.getData().getDonateDetail().getDonateDesc());
                        donates.clear();
                        // Clear followed by addAll replaces the list wholesale; items from an
                        // earlier load never stay alongside new ones.
                        donates.addAll(donation.getData().getDonateDetail().getDonateList());
                        donateAdapter.notifyDataSetChanged();
                        map.put("result", "success");

                    } else {
                        // A non-zero rc still reaches the event below with result "error".
                        showLoadError();
                    }
                    Analytics.onEvent("action_load_donate_page", map);
                } else {
                    showLoadError();
                }
            } catch (Exception e) {
                // An exception at any point shows the error view; if it happens before the event
                // line, no event is logged.
                showLoadError();
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadFinished(final Loader loader, final Object data) {
            handleDonateResult(loader, (Donation) data);

        }

        @Override
        public void onLoaderReset(final Loader loader) {

        }
    };

    private void startLogin() {
        // On success the session is saved and the list reloaded; the purchase that led here is not
        // reopened, so the user has to tap the item again.
        AuthFacade.login(this, new AuthCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(String token, int result, String message) {
                AccountSession.getInstance().saveLogin(token, result, message);
                dismissLoadingDialog();
                loadDonateList();
            }

            @Override
            public void onError(String errorMessage) {
                BottomToast.showText(errorMessage);
                dismissLoadingDialog();
                AccountSession.getInstance().logout();
            }
        });
    }

    private void showLoginRequiredDialog() {
        // The dialog cannot be cancelled, so the user must choose to log in or to log out and
        // close the page.
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.bg)
                .setPositiveButton(R.string.ba, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        startLogin();
                    }
                })

                .setNegativeButton(R.string.dz, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        AccountSession.getInstance().logout();
                        finish();
                    }
                })
                .create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the last pay dialog on destroy keeps it from outliving the activity's window.
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //埋点
        Analytics.onPageEnd("DonateActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onActivityResume(getClass().getSimpleName());
        Analytics.onPageStart("DonateActivity", "");
    }
}
