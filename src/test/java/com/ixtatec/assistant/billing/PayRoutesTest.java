package com.ixtatec.assistant.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.device.iap.PurchasingService;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.PayCallback;
import com.ixtatec.assistant.PayManager;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.melvabex.sdk.business.iab.oversea.pay.AmazonPayActivity;
import com.melvabex.sdk.business.iab.oversea.pay.ErrorCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(BoxTestRunner.class)
public class PayRoutesTest {

    @After
    public void signedOutAndNothingPaid() {
        AuthorizationManager.signOutForTest();
        PurchasingService.resetForTest();
    }

    /**
     * PayManager's "amazon" route runs AmazonPayActivity: a server order, then Login with
     * Amazon and the purchase. No Amazon user: "not logged in"; a user but nothing bought: "not
     * supported"; a purchase the test set paid: verified by the server and reported as paid.
     * (The "gp" route: NoAdServiceTest and OrderTest.)
     */
    @Test
    public void amazonRouteReportsTheAmazonAnswerAndOnlyAPaidPurchaseVerifies() throws Exception {
        OrderTest.signIn("amazon.buyer@example.com");

        assertEquals("error " + ErrorCode.NOT_LOGIN.ordinal() + " Please sign in to buy.", payWithAmazon("box_noads_forever"));

        AuthorizationManager.signInForTest();
        assertEquals("error " + ErrorCode.NOT_SUPPORTED.ordinal() + " Purchases are not available on this device.",
                payWithAmazon("box_noads_forever"));

        PurchasingService.setPaidForTest("box_noads_forever");
        assertEquals("paid 0 true amazon.buyer", payWithAmazon("box_noads_forever"));
    }

    private static String payWithAmazon(String sku) throws Exception {
        final String[] outcome = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("merchandise_id", sku);
        params.put("pay_platform", "amazon");
        params.put("type", "0");
        params.put("account", AccountSession.getInstance().getAccountName());
        Application app = RuntimeEnvironment.getApplication();
        PayManager.startPay(app, params, new PayCallback() {
            @Override
            public void onPayResult(int productType, boolean success, String accountName, int coins, int lv) {
                outcome[0] = "paid " + productType + " " + success + " " + accountName;
            }

            @Override
            public void onPayError(int errorCode, String errorMsg) {
                outcome[0] = "error " + errorCode + " " + errorMsg;
            }

            @Override
            public void onProductsLoaded(List<String> skuIds) {
            }
        });
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AmazonPayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(sku, open.getStringExtra("sku"));
        AmazonPayActivity pay = Robolectric.buildActivity(AmazonPayActivity.class, open).setup().get();
        Idle.until(() -> outcome[0] != null);
        assertTrue(pay.isFinishing());
        return outcome[0];
    }
}
