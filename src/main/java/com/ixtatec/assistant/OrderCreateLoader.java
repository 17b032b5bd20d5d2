/*
 * Creates an order for one sku on the server. The constructor starts loading right away, and
 * loadInBackground posts a JSON body holding the sku to the create endpoint and parses the reply
 * into an OrderBean. Any exception along the way is printed and gives null.
 */
package com.ixtatec.assistant;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.melvabex.sdk.business.iab.oversea.pay.Bean.OrderBean;

import org.json.JSONObject;
import com.ixtatec.assistant.utilities.ApiClient;

public class OrderCreateLoader extends AsyncTaskLoader {

    private String sku;

    public OrderCreateLoader(Context context, String sku) {
        super(context);
        this.sku = sku;
        forceLoad();
    }


    public OrderBean createOrder() {
        OrderBean bean = null;
        try {
            JSONObject param = new JSONObject();
            param.put("sku", sku);
            String response = ApiClient.postJson("/box/iap/order/create", param.toString());
            bean = JsonUtils.fromJson(response, OrderBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public Object loadInBackground() {
        return createOrder();
    }
}
