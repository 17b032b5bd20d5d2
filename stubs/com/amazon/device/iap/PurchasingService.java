// Stand-in for the Amazon Appstore IAP SDK's PurchasingService: there is no Appstore here, so a
// purchase answers NOT_SUPPORTED and nothing is bought. Only a test's own call (setPaidForTest)
// lets one SKU be bought; its receipt id is signed with the stand-in key that the server stand-in
// (boxserver.BillingRoutes) checks at /box/iap/order/verify.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PurchasingService {
    /** Shared with boxserver.BillingRoutes. */
    static final String SIGNING_KEY = "amazon-iap-standin";
    static final String USER_ID = "amzn1.account.standin";

    private static PurchasingListener listener;
    private static final Set<String> paidSkus = Collections.synchronizedSet(new HashSet<String>());

    /** Test hook: lets the next purchases of sku succeed. Only tests call it. */
    public static void setPaidForTest(String sku) {
        paidSkus.add(sku);
    }

    /** Test hook: back to "nothing can be bought". */
    public static void resetForTest() {
        paidSkus.clear();
        listener = null;
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId purchase(final String sku) {
        final RequestId requestId = new RequestId();
        final PurchasingListener l = listener;
        final PurchaseResponse response;
        if (sku != null && paidSkus.contains(sku)) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String receiptId = nonce + "." + sign(nonce + "|" + sku + "|" + USER_ID);
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.SUCCESSFUL, receiptId, USER_ID);
        } else {
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.NOT_SUPPORTED, null, null);
        }
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onPurchaseResponse(response);
                }
            });
        }
        return requestId;
    }

    static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNING_KEY.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
