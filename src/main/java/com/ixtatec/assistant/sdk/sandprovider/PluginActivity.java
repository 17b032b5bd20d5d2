/*
 * Translucent screen that runs one payment for a plugin and reports the outcome back through the
 * ResultReceiver passed in its intent. onCreate shows a progress dialog over a half-transparent
 * full-screen view. It then reads the "info" bundle, builds the pay parameters and starts
 * PayManager. Any pay result or pay error answers and finishes. answer() clears the receiver after
 * the first send, so the -1 fallback in onDestroy reaches the waiting side only if nothing was
 * answered before.
 */
package com.ixtatec.assistant.sdk.sandprovider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatec.assistant.PayCallback;
import com.ixtatec.assistant.PayManager;
import com.ixtatec.assistant.sdk.account.AccountSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginActivity extends Activity {

    private ProgressDialog progressDialog;

    /** PluginProvider's wait for this pay; answered once, with 0 when paid and -1 otherwise. */
    private ResultReceiver result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        progressDialog.show();
        View view = new View(this);
        // ARGB black with an alpha of 0x7F out of 0xFF, so the caller's screen shows through at
        // about half strength.
        view.setBackgroundColor(0x7F000000);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(view);

        // The intent must carry extras with an "info" bundle; neither is checked for null.
        Bundle info = getIntent().getExtras().getBundle("info");
        result = getIntent().getParcelableExtra("result");
        String payPlatform = info.getString("PAY_PLAT_FORM");
        String payParams = info.getString("PAY_PARAMS");
        String goodId = info.getString("GOOD_ID_PARAM");
        Map<String,String> params = new HashMap<>();
        params.put("param_task_tag",goodId);
        params.put("param_from_page","PluginActivity");
        // Filled as NoAdDialogActivity fills it; what the plugin sends in PAY_PARAMS takes precedence.
        params.put("pay_platform", payPlatform);
        params.put("merchandise_id", goodId);
        params.put("app_key", "YOUR_GOOGLE_PLAY_LICENSE_KEY");
        params.put("account", AccountSession.getInstance().getAccountName());
        params.put("type", PayManager.ordinaryPayType);
        // Each key parsed from PAY_PARAMS overwrites the default of the same name; for example,
        // {"type":"x"} replaces the ordinary pay type with "x". optString turns non-string values
        // into their text form. If the JSON is malformed, the error is printed and the defaults
        // stay in place.
        if (!TextUtils.isEmpty(payParams)) {
            try {
                JSONObject sent = new JSONObject(payParams);
                for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, sent.optString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PayManager.startPay(this, params, new PayCallback() {
            @Override
            public void onPayResult(int productType, boolean success, String orderId, int payCoins, int code) {
                // Success maps to 0 and anything else to -1; the order id, coins and code are not
                // passed on.
                answer(success ? 0 : -1);
                finish();
            }

            @Override
            public void onPayError(int errorCode, String errorMsg) {
                answer(-1);
                finish();
            }

            @Override
            public void onProductsLoaded(List<String> skuIds) {
            }
        });
    }

    /**
     * Sends at most once, because the receiver is cleared right after it is used; later calls do
     * nothing.
     */
    private void answer(int resultCode) {
        if (result != null) {
            result.send(resultCode, null);
            result = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Closed before the pay answered.
        answer(-1);
    }

}
