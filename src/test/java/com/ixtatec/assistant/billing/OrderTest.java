package com.ixtatec.assistant.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.AuthCallback;
import com.ixtatec.assistant.AuthFacade;
import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.GpOrderVerifyLoader;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.OrderCreateLoader;
import com.ixtatec.assistant.googlepay.GooglePlayActivity;
import com.ixtatec.assistant.googlepay.IabHelper;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.biz.other.NoAdDialogActivity;
import com.ixtatec.assistant.sdk.biz.other.NoAdServiceActivity;
import com.ixtatec.assistant.utilities.AppSettings;
import com.melvabex.sdk.business.iab.oversea.pay.AmazonPayActivity;
import com.melvabex.sdk.business.iab.oversea.pay.Bean.ChargeVerifyBean;
import com.melvabex.sdk.business.iab.oversea.pay.Bean.OrderBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(BoxTestRunner.class)
public class OrderTest {

    @After
    public void nothingPaid() {
        IabHelper.resetForTest();
    }

    /** A Play purchase the test set paid is verified by the server, and the goods list then shows it bought. */
    @Test
    public void aPaidPurchaseVerifiesAndTheGoodsShowBought() throws Exception {
        signIn("paying.player@example.com");
        NoAdServiceActivity service = Robolectric.buildActivity(NoAdServiceActivity.class,
                new Intent().putExtra("PARAMS_FROM_PAGE", "AccountFragment")).setup().get();
        ListView list = (ListView) service.findViewById(R.id.list_no_ad_service);
        Idle.until(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.txtId_buyed).getVisibility());

        IabHelper.setPaidForTest("box_all_mods");
        list.getAdapter().getView(1, null, list).findViewById(R.id.txtId_discount_price).performClick();
        ShadowActivity.IntentForResult request = shadowOf(service).getNextStartedActivityForResult();
        NoAdDialogActivity dialog = Robolectric.buildActivity(NoAdDialogActivity.class, request.intent).setup().get();
        dialog.findViewById(R.id.txtId_qq_pay).performClick();
        Robolectric.buildActivity(GooglePlayActivity.class, shadowOf(dialog).getNextStartedActivity()).setup();
        Idle.until(() -> dialog.isFinishing() && ShadowToast.showedToast(dialog.getString(R.string.ContributeActivity_str_success)));
        assertEquals(1003, shadowOf(dialog).getResultCode());

        // 1003 for request 1000 reloads the list: the server now counts the goods as bought.
        shadowOf(service).receiveResult(request.intent, 1003, null);
        Idle.until(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.txtId_buyed).getVisibility() == View.VISIBLE);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Purchased", ((TextView) row.findViewById(R.id.txtId_buyed)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.txtId_discount_price).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.txtId_discount_price).getVisibility());
    }

    /** Orders the stand-ins did not sign as paid are refused by /box/iap/order/verify, and only a signed-in user gets an order. */
    @Test
    public void anUnpaidOrderNeverVerifies() throws Exception {
        OrderBean anonymous = createOrder("box_noads_month");
        assertNotEquals(0, anonymous.getRc());

        signIn("order.checker@example.com");
        OrderBean order = createOrder("box_noads_month");
        assertEquals(0, order.getRc());
        String orderId = order.getData().getOrderId();

        AtomicReference<ChargeVerifyBean> amazon = new AtomicReference<>();
        new AmazonPayActivity.ChargeVerifyLoader(RuntimeEnvironment.getApplication(), "nonce.signature-nobody-made", orderId, "amzn1.account.someone")
                .registerListener(0, (loader, data) -> amazon.set(data));
        Idle.until(() -> amazon.get() != null);
        assertNotEquals(0, amazon.get().getRc());
        assertNull(amazon.get().getData());

        AtomicReference<Object> play = new AtomicReference<>();
        String gpOrderInfo = "{\"orderId\":\"" + orderId + "\",\"productId\":\"box_noads_month\",\"purchaseToken\":\"t\",\"signature\":\"forged\"}";
        new GpOrderVerifyLoader(RuntimeEnvironment.getApplication(), AccountSession.getInstance().getAccountName(), "box_noads_month",
                AppSettings.getToken(), gpOrderInfo).registerListener(0, (loader, data) -> play.set(data));
        Idle.until(() -> play.get() != null);
        assertNotEquals(0, ((ChargeVerifyBean) play.get()).getRc());
    }

    private static OrderBean createOrder(String sku) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new OrderCreateLoader(RuntimeEnvironment.getApplication(), sku).registerListener(0, (loader, data) -> result.set(data));
        Idle.until(() -> result.get() != null);
        return (OrderBean) result.get();
    }

    /** The app's sign-in with the account the chooser would return. */
    static void signIn(String account) throws Exception {
        AuthFacade.loginWithAccount(account, "com.google", new AuthCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String accountName, int idType, String token) {
                AccountSession.getInstance().saveLogin(accountName, idType, token);
            }

            @Override
            public void onError(String msg) {
            }
        });
        Idle.until(() -> AccountSession.getInstance().isLoggedIn());
    }
}
