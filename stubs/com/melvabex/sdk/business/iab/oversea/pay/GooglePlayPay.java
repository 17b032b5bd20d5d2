// Stand-in for the maker's Google Play pay client (PayManager's "gp" route). It has no billing of
// its own: it refreshes the game's owned-mods file (googlepay.GooglePayManager) and runs the
// purchase through the app's googlepay.GooglePlayActivity over the Play billing stand-in, which
// answers "billing unavailable", so the buyer gets payCallback.onPayError. A purchase that a
// test's own call made possible is verified at the server (GpOrderVerifyLoader,
// /box/iap/order/verify) and only a verified one reaches payCallback.onPayResult.
package com.melvabex.sdk.business.iab.oversea.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.Loader;

import com.ixtatec.assistant.GpOrderVerifyLoader;
import com.ixtatec.assistant.PayCallback;
import com.ixtatec.assistant.PayManager;
import com.ixtatec.assistant.googlepay.GooglePayManager;
import com.ixtatec.assistant.googlepay.GooglePlayActivity;
import com.ixtatec.assistant.googlepay.PlayProvider;
import com.ixtatec.assistant.utilities.AppSettings;
import com.melvabex.sdk.business.iab.oversea.pay.Bean.ChargeVerifyBean;

public class GooglePlayPay {
    /** Play's "billing unavailable" answer. */
    private static final int BILLING_UNAVAILABLE = 3;

    public void pay(final Context context, final String sku, String appKey, String type, final String account) {
        if (context instanceof Activity) {
            GooglePayManager.getInstance().initialize((Activity) context);
        }
        PlayProvider.setPayResultListener(new PlayProvider.PayResultListener() {
            @Override
            public void onPayResult(boolean success, int code, String msg) {
                GooglePayManager.getInstance().dispose();
                if (success) {
                    verify(context, account, sku, msg);
                } else {
                    ErrorCode error = code == BILLING_UNAVAILABLE ? ErrorCode.NOT_SUPPORTED : ErrorCode.FAILED;
                    payError(context, error, null);
                }
            }
        });
        Intent intent = new Intent(context, GooglePlayActivity.class);
        intent.putExtra("id", sku);
        intent.putExtra("page", context.getClass().getSimpleName());
        intent.putExtra("param", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void verify(final Context context, String account, String sku, String gpOrderInfo) {
        GpOrderVerifyLoader loader = new GpOrderVerifyLoader(context, account, sku, AppSettings.getToken(), gpOrderInfo);
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Object>() {
            @Override
            public void onLoadComplete(Loader<Object> l, Object data) {
                ChargeVerifyBean bean = (ChargeVerifyBean) data;
                PayCallback callback = PayManager.payCallback;
                if (bean != null && bean.getRc() == 0 && bean.getData() != null && bean.getData().getUserInfo() != null) {
                    if (callback != null) {
                        ChargeVerifyBean.DataBean.UserInfo userInfo = bean.getData().getUserInfo();
                        callback.onPayResult(bean.getRc(), true, userInfo.getAccountName(), userInfo.getCoins(), userInfo.getLv());
                    }
                } else {
                    payError(context, ErrorCode.FAILED, bean == null ? null : bean.getMsg());
                }
            }
        });
    }

    private static void payError(Context context, ErrorCode error, String msg) {
        PayCallback callback = PayManager.payCallback;
        if (callback != null) {
            callback.onPayError(error.ordinal(), msg != null ? msg : error.getDesc(context));
        }
    }
}
