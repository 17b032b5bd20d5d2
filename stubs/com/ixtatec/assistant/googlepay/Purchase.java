// Stand-in for Google Play In-app Billing (IabHelper family): one bought item. The stand-in signs
// it (signature over orderId|productId|purchaseToken) with the key the server stand-in checks.
package com.ixtatec.assistant.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public String sku;
    public String orderId;
    public long purchaseTime;
    public String purchaseToken;
    public String developerPayload;
    public String signature;

    /** The purchase as the server's order verify reads it (gpOrderInfo). */
    public String toOrderInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", sku);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseToken", purchaseToken);
            json.put("developerPayload", developerPayload);
            json.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
