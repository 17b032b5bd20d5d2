// Stand-in for Google Play In-app Billing (the IabHelper helper over the Play Store's billing
// service). There is no Play Store here: setup answers "billing unavailable" (response 3), so
// nothing can be bought or is owned. Only a test's own call (setPaidForTest) makes billing
// available and lets that SKU be bought; such a purchase comes back signed with the key that the
// server stand-in (boxserver.BillingRoutes) checks at /box/iap/order/verify.
// The two listener classes built with the app's objects carry the app's handling of the answers
// (their bodies call back into GooglePlayActivity and GooglePayManager).
package com.ixtatec.assistant.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ixtatec.assistant.utilities.BottomToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /** Shared with boxserver.BillingRoutes. */
    static final String SIGNING_KEY = "play-billing-standin";

    private static final Set<String> paidSkus = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static final Set<String> ownedSkus = Collections.synchronizedSet(new LinkedHashSet<String>());

    private boolean setupDone;

    /** Test hook: makes billing available and lets sku be bought. Only tests call it. */
    public static void setPaidForTest(String sku) {
        paidSkus.add(sku);
    }

    /** Test hook: back to "billing unavailable", nothing owned. */
    public static void resetForTest() {
        paidSkus.clear();
        ownedSkus.clear();
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** GooglePlayActivity's answer to a purchase: report, hand the outcome to PlayProvider, finish. */
    public static class OnIabPurchaseFinishedListener {
        private final GooglePlayActivity activity;

        public OnIabPurchaseFinishedListener(GooglePlayActivity activity) {
            this.activity = activity;
        }

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                activity.reportFailure(result.response, result.message);
                BottomToast.showToastText(result.message);
                PlayProvider.notifyPayResult(false, result.response, result.message);
            } else {
                activity.reportPurchase(purchase);
                activity.reportPaySuccess();
                PlayProvider.notifyPayResult(true, result.response, purchase.toOrderInfo());
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** GooglePayManager's answer to the owned-items query: write the game's owned-mods file. */
    public static class QueryListener {
        private final GooglePayManager manager;

        public QueryListener(GooglePayManager manager) {
            this.manager = manager;
        }

        public void onQueryInventoryFinished(IabResult result, List<String> ownedSkuList) {
            new Thread(new OwnedIdsWriter(result.isFailure() ? null : ownedSkuList)).start();
        }
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(setup());
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(setup());
    }

    private IabResult setup() {
        setupDone = !paidSkus.isEmpty();
        return setupDone ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable");
    }

    public void queryAsync(final QueryListener listener) throws IabAsyncInProgressException {
        checkSetup();
        final List<String> owned = new ArrayList<>(ownedSkus);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), owned);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, String itemType,
                                   final OnIabPurchaseFinishedListener listener, String developerPayload)
            throws IabAsyncInProgressException {
        checkSetup();
        final IabResult result;
        Purchase purchase = null;
        if (paidSkus.contains(sku)) {
            purchase = new Purchase();
            purchase.sku = sku;
            purchase.orderId = "GPA.standin-" + UUID.randomUUID().toString().substring(0, 8);
            purchase.purchaseTime = System.currentTimeMillis();
            purchase.purchaseToken = UUID.randomUUID().toString().replace("-", "");
            purchase.developerPayload = developerPayload;
            purchase.signature = sign(purchase.orderId + "|" + sku + "|" + purchase.purchaseToken);
            ownedSkus.add(sku);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        }
        final Purchase bought = purchase;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, bought);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }

    private void checkSetup() throws IabAsyncInProgressException {
        if (!setupDone) {
            throw new IabAsyncInProgressException("IAB helper is not set up.");
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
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
