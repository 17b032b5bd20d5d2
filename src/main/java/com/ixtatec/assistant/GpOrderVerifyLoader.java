/*
 * Checks a store order with the server on a loader thread. The constructor stores the inputs,
 * parses gpOrderInfo into JSON and starts loading at once with forceLoad. loadInBackground then
 * runs verifyOrder, which posts the account, commodity id, token and order JSON to the verify
 * endpoint and parses the reply into a ChargeVerifyBean, or returns null.
 */
package com.ixtatec.assistant;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.melvabex.sdk.business.iab.oversea.pay.Bean.ChargeVerifyBean;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixtatec.assistant.utilities.ApiClient;

public class GpOrderVerifyLoader extends AsyncTaskLoader {

    private String account;
    private String commodityId;
    private String token;
    private JSONObject gpOrderInfo;
    private Context context;

    public GpOrderVerifyLoader(Context context, String account, String commodityId, String token, String gpOrderInfo) {
        super(context);
        this.context = context;
        this.account = account;
        this.commodityId = commodityId;
        this.token = token;
        try {
            // If the string is not valid JSON the exception is printed and gpOrderInfo stays null;
            // JSONObject.put with a null value removes the key, so the request then has no
            // gpOrderInfo.
            this.gpOrderInfo = new JSONObject(gpOrderInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loading starts inside the constructor, so creating the loader is enough to send the
        // request.
        forceLoad();
    }

    public ChargeVerifyBean verifyOrder() {
        JSONObject param = new JSONObject();
        JSONObject accountInfo = new JSONObject();
        ChargeVerifyBean bean = null;
        try {
            // With no account given, falls back to the device's Google accounts; each non-empty
            // name overwrites the "account" key, so the last such account is the one sent.
            if (TextUtils.isEmpty(account)) {
                AccountManager accountManager = AccountManager.get(context);
                Account[] accounts = accountManager.getAccountsByType("com.google");
                if (accounts != null && accounts.length > 0) {
                    for (Account ac : accounts) {
                        String possibleEmail = ac.name;
                        if (!TextUtils.isEmpty(possibleEmail)) {
                            accountInfo.put("account", possibleEmail);
                        }
                    }
                }
            } else {
                accountInfo.put("account", account);
            }
            accountInfo.put("commodityId", commodityId);
            accountInfo.put("token", token);
            param.put("accountInfo", accountInfo);
            param.put("gpOrderInfo", gpOrderInfo);
        } catch (JSONException e) {
            // A JSON error returns null without contacting the server.
            e.printStackTrace();
            return bean;
        }

        String response = ApiClient.postJson("/box/iap/order/verify", param.toString());
        // A null or empty response returns null without trying to parse it.
        if (TextUtils.isEmpty(response)) {
            return bean;
        } else {
            bean = JsonUtils.fromJson(response, ChargeVerifyBean.class);
        }

        return bean;

    }

    @Override
    public Object loadInBackground() {
        return verifyOrder();
    }
}
