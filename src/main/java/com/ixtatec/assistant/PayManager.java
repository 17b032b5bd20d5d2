/*
 * Starts a purchase from a map of string parameters. It first logs the pay type and a pay_start
 * event carrying all of the map's entries, then picks a payment flow by the "pay_platform" value.
 * The callback is kept in a static field so the payment flow can report back later; a null
 * callback keeps the previous one.
 */
package com.ixtatec.assistant;

import android.content.Context;

import com.melvabex.sdk.business.iab.oversea.pay.AmazonPayActivity;
import com.melvabex.sdk.business.iab.oversea.pay.GooglePlayPay;

import java.util.HashMap;
import java.util.Map;

public class PayManager {
    /**
     * Shared by every purchase; a later startPay with a non-null callback replaces it.
     */
    public static PayCallback payCallback;

    /**
     * "0" marks an ordinary purchase and "1" a subscription; these are compared against the map's
     * "type" value.
     */
    public static String ordinaryPayType = "0";
    public static String subscriptionPayType = "1";

    public static void startPay(final Context context, Map<String, String> map, PayCallback callback) {
        if (callback != null) payCallback = callback;
        String type = "";
        String merchandiseId = "";
        String appKey = "";
        String account = "";
        String supplier = "";
        if (map != null) {
            type = map.get("type");
            merchandiseId = map.get("merchandise_id");
            appKey = map.get("app_key");
            account = map.get("account");
            supplier = map.get("pay_platform");
        }

        // Logged even when map is null, in which case type is the empty string.
        ActionLogger.logPayAction("pay_type", type);

        final Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_task_action_type", "pay_start");
        eventParams.put("param_pay_platform", supplier);
        if (map != null) {
            // Map entries are copied after the two fixed keys, so an entry named
            // param_task_action_type or param_pay_platform overwrites them.
            eventParams.putAll(map);
        }
        Analytics.logEvent("action_pay", eventParams);

        // A map without "pay_platform" leaves supplier null, which is handled like an unknown
        // supplier. Unknown suppliers do nothing.
        switch (supplier == null ? "" : supplier) {
            case "gp":

                // The "gp" path calls equals on type, so the map must contain a "type" entry.
                if (type.equals(ordinaryPayType)) {
                    GooglePlayPay payActivity = new GooglePlayPay();
                    payActivity.pay(context, merchandiseId, appKey, type, account);

                } else {
                    GooglePlayPay payActivity = new GooglePlayPay();
                    payActivity.pay(context, merchandiseId, appKey, type, account);
                }
                break;
            case "amazon":
                // The Amazon flow receives only the merchandise id and the account.
                AmazonPayActivity.start(context, merchandiseId, account);
                break;
        }
    }
}
