/*
 * Runs an account check off the main thread. doInBackground treats the params as strings (base
 * URL, account, account name, supplier), posts them as JSON and parses the reply into a
 * ChargeVerifyBean. onPreExecute calls callback.onStart before the work starts. onPostExecute
 * passes the result to onAccountLoaded, which reports through the same callback either the account
 * name, coins and token, or an error.
 */
package com.ixtatec.assistant;

import android.os.AsyncTask;

import com.melvabex.sdk.business.iab.oversea.pay.Bean.ChargeVerifyBean;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixtatec.assistant.utilities.ApiClient;

public class ChargeVerifyTask extends AsyncTask {

    private AuthCallback callback;

    public ChargeVerifyTask(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads the four strings by position, so the array must hold at least four in this order.
     */
    protected ChargeVerifyBean requestVerify(String... objects) {
        String baseUrl = objects[0];
        String account = objects[1];
        String accountName = objects[2];
        String supplier = objects[3];
        JSONObject param = new JSONObject();
        JSONObject accountInfo = new JSONObject();
        try {
            accountInfo.put("account", account);
            accountInfo.put("accountName", accountName);
            accountInfo.put("supplier", supplier);
            param.put("accountInfo", accountInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonResult = ApiClient.postJson(baseUrl, param.toString());
        ChargeVerifyBean chargeVerifyBean = JsonUtils.fromJson(jsonResult, ChargeVerifyBean.class);
        return chargeVerifyBean;
    }

    protected void onAccountLoaded(ChargeVerifyBean chargeVerifyBean) {
        super.onPostExecute(chargeVerifyBean);
        // A null bean, null data or null user info all lead to onError with a fixed message.
        if (chargeVerifyBean != null && chargeVerifyBean.getData() != null && chargeVerifyBean.getData().getUserInfo() != null) {
            callback.onResult(chargeVerifyBean.getData().getUserInfo().getAccountName(), chargeVerifyBean.getData().getUserInfo().getCoins(),
                    chargeVerifyBean.getData().getToken());
        } else {
            callback.onError("获取账户信息失败");
        }
    }

    protected void onVerifyProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The whole params array is cast, so execute must be given a String[] as its argument
        // array.
        ChargeVerifyBean bean = requestVerify((String[]) params);
        return bean;
    }

    @Override
    protected void onPostExecute(Object bean) {
        onAccountLoaded((ChargeVerifyBean) bean);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // The cast expects the published values to be an Integer[].
        onVerifyProgress((Integer[]) values);
    }

}
