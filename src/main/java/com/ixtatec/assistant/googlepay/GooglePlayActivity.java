/*
 * Runs an in-app purchase for a product id passed as the "id" extra, then finishes. onCreate
 * checks for Google Play services, creates an IabHelper and starts its asynchronous setup. On
 * success, setup registers a purchases-updated receiver and calls startPurchase with requestId as
 * the sku. Each failure path records an analytics event, shows a toast, reports false through
 * PlayProvider.notifyPayResult and finishes. Purchase results come back through onActivityResult
 * into the helper and on to purchaseListener, while onDestroy disposes the helper and unregisters
 * the receiver.
 */
package com.ixtatec.assistant.googlepay;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayActivity extends Activity implements com.facebook.d {
    /**
     * True only when Play services reported SUCCESS; onDestroy disposes the helper only in that
     * case.
     */
    private boolean billingAvailable = false;
    private IabHelper billingHelper;
    private String page = "";
    private String param = "";
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener(this);
    /**
     * Set just before the receiver is registered so that onDestroy knows whether to unregister it.
     */
    public boolean isReceiverRegistered = false;
    IabBroadcastReceiver broadcastReceiver;

    /**
     * Serves both as the sku to buy and as the id attached to every analytics event.
     */
    String requestId = "";
    
    /**
     * Local failures pass -1 as the status, which is recorded as the string "-1".
     */
    final void reportFailure(int status, String msg) {
        Analytics.recordCodedEvent("action_google_pay_fail", String.valueOf(status), "", msg, "GooglePlayActivity", requestId);
    }

    /**
     * Builds {"info":{sku, orderId, time, account}} and posts it on a new thread to keep network
     * work off the main thread. Each non-empty account name overwrites the last one, so the final
     * non-empty Google account is sent. A JSONException is only logged, so the body may go out
     * incomplete.
     */
    final void reportPurchase(Purchase purchase) {
        final JSONObject request = new JSONObject();
        JSONObject info = new JSONObject();
        try {
            info.put("sku", purchase.sku);
            info.put("orderId", purchase.orderId);
            info.put("time", purchase.purchaseTime);
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            if (accounts != null && accounts.length > 0) {
                for (Account account : accounts) {
                    String name = account.name;
                    if (!TextUtils.isEmpty(name)) {
                        info.put("account", name);
                    }
                }
            }
            request.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.postJson("/terraria_box/purchase_success", request.toString());
            }
        }).start();
    }

    final void reportPaySuccess() {
        Analytics.recordCodedEvent("action_google_pay_success", "0", "", "", "GooglePlayActivity", requestId);
    }

    /**
     * The argument is passed as the sku with item type "inapp" and a fixed payload string. A null
     * helper and an async operation already in progress end the same way: failure event, toast, a
     * false result and finish.
     */
    public final void startPurchase(final String skuDetails){
        if (this.billingHelper == null) {
            String errorMsg = getResources().getString(R.string.h9);
            reportFailure(-1, errorMsg);
            BottomToast.showToastText(errorMsg);
            PlayProvider.notifyPayResult(false, -1, "");
            // The isFinishing check avoids a second finish when another path has already ended the
            // activity.
            if (!isFinishing())
                finish();
        } else {
            try {
                this.billingHelper.launchPurchaseFlow(this, skuDetails, "inapp", this.purchaseListener, "comiplayassistantterrariabox");
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                String errorMsg = getResources().getString(R.string.h9);
                reportFailure(-1, errorMsg);
                BottomToast.showToastText(errorMsg);
                PlayProvider.notifyPayResult(false, -1, "");
                if (!isFinishing())
                    finish();
            }
        }
    }

    /**
     * The helper gets the first chance at the result; only results it does not handle reach the
     * superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (!this.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bx);
        this.requestId = getIntent().getStringExtra("id");
        page = getIntent().getStringExtra("page");
        param = getIntent().getStringExtra("param");

        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            this.billingAvailable = true;
            this.billingHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            // Setup is asynchronous, so this listener can run after onCreate has returned.
            this.billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
                public void onIabSetupFinished(IabResult result)
                {
                    if (result.isFailure()) {
                        Analytics.recordCodedEvent("action_connect_google_fail", result.response+"", "", result.message, "GooglePlayActivity", requestId);
                        BottomToast.showToastText(result.message);
                        isReceiverRegistered = false;
                        PlayProvider.notifyPayResult(false, result.response, "Connecting Google failed");
                        if (!isFinishing())
                            finish();
                        return;
                    }
                    // The flag is set before registration so that onDestroy's cleanup matches what
                    // was actually registered.
                    isReceiverRegistered = true;
                    broadcastReceiver = new IabBroadcastReceiver();
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(broadcastReceiver, intentFilter);
                    // An empty or null id stops the flow with the "Illegal sku" result instead of
                    // launching a purchase.
                    if(!TextUtils.isEmpty(requestId)){
                        startPurchase(requestId);
                    } else {
                        String errorMsg = getResources().getString(R.string.h8);
                        reportFailure(-1, errorMsg);
                        BottomToast.showToastText(errorMsg);
                        PlayProvider.notifyPayResult(false, -1, "Illegal sku");
                        if (!isFinishing())
                            finish();
                    }

                }
            });
        } else {
            this.billingAvailable = false;
        }

        // Logged on every onCreate, whether or not billing is available.
        Analytics.recordCodedEvent("page_show_result_GooglePlayActivity", "0", "GooglePlayActivity", requestId,page,param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(billingAvailable){
                if(billingHelper != null) {
                    billingHelper.dispose();
                }
                // Clearing the field makes any later call see a null helper rather than a disposed
                // one.
                billingHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(isReceiverRegistered && broadcastReceiver != null) {
            try {
                // Wrapped so that an unregister failure cannot break the destroy sequence.
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with trackPageStart in onResume to time the page.
        Analytics.trackPageEnd(this, "GooglePlayActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackPageStart(this, "GooglePlayActivity");
    }

}
