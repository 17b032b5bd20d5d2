/*
 * Runs one Amazon in-app purchase and reports the outcome through the static payCallback copied
 * from PayManager in onCreate. onCreate reads the sku and account extras and starts an order
 * loader. A good order stores orderId and starts Amazon login: getToken either reuses an existing
 * token after a User.fetch check, or runs an authorize request through authWorkflow. A successful
 * login registers PurchaseListener and calls PurchasingService.purchase. A SUCCESSFUL purchase
 * posts the receipt, orderId and user id to the server through ChargeVerifyLoader, and the verify
 * result is reported before the activity finishes.
 */
package com.melvabex.sdk.business.iab.oversea.pay;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.AppResources;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.OrderCreateLoader;
import com.ixtatec.assistant.PayCallback;
import com.ixtatec.assistant.PayManager;
import com.melvabex.sdk.business.iab.oversea.pay.Bean.ChargeVerifyBean;
import com.melvabex.sdk.business.iab.oversea.pay.Bean.OrderBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPayActivity extends Activity {
    private String sku;
    private String account;
    /**
     * Shown in onCreate, dismissed when the order loader returns, shown again during charge
     * verification and dismissed by handleChargeVerify.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until loginByAmazon creates it; from then on onResume calls b() on it.
     */
    private RequestContext authWorkflow;
    /**
     * Static, so each new instance's onCreate replaces the callback used by any earlier instance.
     */
    private static PayCallback payCallback;
    private String orderId;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context such as an
     * application context.
     */
    public static void start(Context context, String sku, String account) {
        Intent intent = new Intent(context, AmazonPayActivity.class);
        intent.putExtra("sku", sku);
        intent.putExtra("account", account);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // Captured before the order loader starts, because every result handler below calls it.
        payCallback = PayManager.payCallback;
        readIntentExtras();
        // readIntentExtras must run before this, because the order loader is built from the sku
        // field.
        startOrderLoader();
    }

    @Override protected void onResume() {
        if (authWorkflow != null) {
            authWorkflow.b();
        }
        super.onResume();
    }

    /**
     * Only onPurchaseResponse acts on its result; the other three responses just log and finish.
     */
    private class PurchaseListener implements PurchasingListener {

        @Override public void onProductDataResponse(ProductDataResponse productDataResponse) {
            Logger2.info("<PurchasingService> onUserDataResponse %d ", productDataResponse.a());
            finish();
        }

        @Override public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
            Logger2.info("<PurchasingService> onUserDataResponse %d ",
                purchaseResponse.c());
            switch (purchaseResponse.c()) {
                case SUCCESSFUL:
                    progressDialog.show();
                    // The first argument becomes receiptId and the second userId in
                    // startChargeVerify. The dialog is shown again because handleChargeVerify
                    // dismisses it, and the early return keeps the activity open until
                    // verification finishes.
                    startChargeVerify(purchaseResponse.b().a(), purchaseResponse.a().a());
                    // the verify loader finishes the activity once the result arrives
                    return;
                case FAILED:
                    payCallback.onPayError(ErrorCode.FAILED.ordinal(), ErrorCode.FAILED.getDesc(AmazonPayActivity.this));
                    break;
                case NOT_SUPPORTED:
                    payCallback.onPayError(ErrorCode.NOT_SUPPORTED.ordinal(), ErrorCode.NOT_SUPPORTED.getDesc(AmazonPayActivity.this));
                    break;
                case INVALID_SKU:
                    payCallback.onPayError(ErrorCode.INVALID_SKU.ordinal(), ErrorCode.INVALID_SKU.getDesc(AmazonPayActivity.this));
                    break;
                case ALREADY_PURCHASED:
                    payCallback.onPayError(ErrorCode.ALREADY_PURCHASED.ordinal(), ErrorCode.ALREADY_PURCHASED.getDesc(AmazonPayActivity.this));
                    break;
                // Any other status finishes without calling payCallback.
                default:
                    break;
            }
            finish();
        }

        @Override
        public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
            Logger2.info("<PurchasingService> onUserDataResponse %d ",
                purchaseUpdatesResponse.b());
            finish();
        }

        @Override public void onUserDataResponse(UserDataResponse userDataResponse) {
            Logger2.info("<PurchasingService> onUserDataResponse %d ",
                userDataResponse.b());
            finish();
        }
    }

    private void readIntentExtras() {
        sku = getIntent().getStringExtra("sku");
        account = getIntent().getStringExtra("account");
    }

    /**
     * onCreateLoader ignores id and args and reads the sku field.
     */
    private final LoaderManager.LoaderCallbacks<OrderBean> orderCallbacks =
        new LoaderManager.LoaderCallbacks<OrderBean>() {
            @Override public Loader<OrderBean> onCreateLoader(int id, Bundle args) {
                return new OrderCreateLoader(AmazonPayActivity.this, sku);
            }

            @Override
            public void onLoadFinished(Loader<OrderBean> loader, OrderBean data) {
                handleOrder(loader, data);
            }

            @Override public void onLoaderReset(Loader<OrderBean> loader) {

            }

            public void handleOrder(Loader<OrderBean> loader, OrderBean orderBean) {
                progressDialog.dismiss();
                // rc 0 counts as success, but an empty orderId still fails, since the later verify
                // request sends it.
                if (orderBean != null && orderBean.getRc() == 0) {
                    orderId = orderBean.getData().getOrderId();
                    if (TextUtils.isEmpty(orderId)) {
                        payCallback.onPayError(-1, getString(AppResources.Strings.requestError));
                        finish();
                    } else {
                        startLogin();
                    }
                } else {
                    if (orderBean == null) {
                        payCallback.onPayError(-1, getString(AppResources.Strings.requestError));
                    } else {
                        // A non-zero rc forwards the server's own code and message to the
                        // callback.
                        payCallback.onPayError(orderBean.getRc(), orderBean.getMsg());
                    }
                    finish();
                }
            }
        };

    private void startOrderLoader() {
        // restartLoader discards any earlier loader under this id, so each call makes a fresh
        // order request. Using each callbacks object's hashCode as the id keeps the order and
        // verify loaders apart.
        getLoaderManager().restartLoader(orderCallbacks.hashCode(), null, orderCallbacks);
    }

    private void startLogin() {
        loginByAmazon();
    }

    private void startPurchase() {
        // Registers a new listener with the application context on each purchase; its responses
        // finish this activity.
        PurchasingService.registerListener(getApplicationContext(), new PurchaseListener());
        RequestId requestId = PurchasingService.purchase(sku);
        Logger2.info("<PurchasingService> Sku %s RequestId %d ", sku,
            requestId);
    }

    private void loginByAmazon() {
        // The listener registered here gets the result of the authorize requests below: cancel or
        // error reports NOT_LOGIN and finishes, success starts the purchase.
        authWorkflow = RequestContext.create(this);
        authWorkflow.registerListener(new AuthorizeListener() {
            @Override
            public void onCancel(AuthCancellation authCancellation) {
                payCallback.onPayError(ErrorCode.NOT_LOGIN.ordinal(), ErrorCode.NOT_LOGIN.getDesc(AmazonPayActivity.this));
                finish();
            }

            @Override public void onSuccess(AuthorizeResult result) {
                startPurchase();
            }

            @Override public void onError(AuthError authError) {
                payCallback.onPayError(ErrorCode.NOT_LOGIN.ordinal(), ErrorCode.NOT_LOGIN.getDesc(AmazonPayActivity.this));
                finish();
            }
        });

        // When getToken succeeds and result.a() is non-null, the existing login is checked with
        // User.fetch. Otherwise an interactive authorize request runs through authWorkflow with
        // the same two profile scopes.
        AuthorizationManager.getToken(this,
            new Scope[] {
                ProfileScope.a(), ProfileScope.b() }, new Listener<AuthorizeResult, AuthError>() {
                @Override public void onSuccess(AuthorizeResult result) {
                    if (result.a() != null) {
                        checkAccountThenPurchase();
                    } else {
                        try {
                            AuthorizationManager.authorize(
                                new AuthorizeRequest.Builder(authWorkflow).a(
                                    ProfileScope.a(), ProfileScope.b()).a());
                        } catch (Exception e) {
                            Logger2.error("<loginByAmazon> loginException ",
                                e.getMessage());
                            payCallback.onPayError(ErrorCode.FAILED.ordinal(), ErrorCode.FAILED.getDesc(AmazonPayActivity.this));
                            finish();
                        }
                    }
                }

                // A getToken error also falls back to an interactive authorize request.
                @Override public void onError(AuthError authError) {
                    try {
                        AuthorizationManager.authorize(
                            new AuthorizeRequest.Builder(authWorkflow).a(
                                ProfileScope.a(), ProfileScope.b()).a());
                    } catch (Exception e) {
                        Logger2.error("<loginByAmazon> loginException ",
                            e.getMessage());
                    }
                }
            });
    }

    private void checkAccountThenPurchase() {
        // User.fetch must succeed before the purchase starts; if it fails, NOT_LOGIN is reported
        // and the activity finishes.
        User.fetch(this, new Listener<User, AuthError>() {
            @Override public void onSuccess(User user) {
                startPurchase();
            }

            @Override public void onError(AuthError authError) {
                payCallback.onPayError(ErrorCode.NOT_LOGIN.ordinal(), ErrorCode.NOT_LOGIN.getDesc(AmazonPayActivity.this));
                finish();
            }
        });
    }

    /**
     * The bundle keys must match the ones onCreateLoader below reads back; orderId comes from the
     * field set when the order loaded.
     */
    private void startChargeVerify(String receiptId, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("receiptId", receiptId);
        bundle.putString("orderId", orderId);
        bundle.putString("userId", userId);

        getLoaderManager().restartLoader(chargeVerifyCallbacks.hashCode(), bundle,
            chargeVerifyCallbacks);
    }

    public LoaderManager.LoaderCallbacks<ChargeVerifyBean> chargeVerifyCallbacks =
        new LoaderManager.LoaderCallbacks<ChargeVerifyBean>() {
            @Override public Loader<ChargeVerifyBean> onCreateLoader(int id, Bundle args) {
                return new ChargeVerifyLoader(AmazonPayActivity.this,
                    args.getString("receiptId"), args.getString("orderId"), args.getString("userId"));
            }

            @Override public void onLoadFinished(Loader<ChargeVerifyBean> loader,
                ChargeVerifyBean data) {
                handleChargeVerify(loader, data);
            }

            @Override public void onLoaderReset(Loader<ChargeVerifyBean> loader) {

            }

            public void handleChargeVerify(Loader<ChargeVerifyBean> loader,
                ChargeVerifyBean verifyBean) {
                progressDialog.dismiss();
                // A missing bean or missing data is reported as FAILED.
                if (verifyBean == null || verifyBean.getData() == null) {
                    payCallback.onPayError(ErrorCode.FAILED.ordinal(), ErrorCode.FAILED.getDesc(AmazonPayActivity.this));
                    finish();
                } else {
                    // With rc 0, a result that has userInfo sends true with the account name,
                    // coins and level; one without userInfo sends false, null and -1, -1. A
                    // non-zero rc only shows the server message as a toast and finishes without
                    // calling payCallback.
                    if(verifyBean.getRc() == 0) {
                        ChargeVerifyBean.DataBean.UserInfo userInfo = verifyBean.getData().getUserInfo();
                        if(userInfo == null){
                            payCallback.onPayResult(verifyBean.getRc(), false, null, -1, -1);
                        } else {
                            payCallback.onPayResult(verifyBean.getRc(), true, userInfo.getAccountName(), userInfo.getCoins(), userInfo.getLv());
                        }
                    } else {
                        Toast.makeText(AmazonPayActivity.this, verifyBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    finish();
                }
            }
        };

    /**
     * The constructor builds the request body and calls forceLoad, so loading starts as soon as
     * the loader is created. For example, receipt "r1", order "o1" and user "u1" give
     * {"orderInfo":{"receiptId":"r1","orderId":"o1","userId":"u1"},"iapType":"amazon"}.
     */
    public static class ChargeVerifyLoader extends AsyncTaskLoader<ChargeVerifyBean> {

        private String verifyPath = "/box/iap/order/verify";
        private String requestBody;

        public ChargeVerifyLoader(Context context, String receiptId, String orderId, String userId) {
            super(context);
            JSONObject orderParamJson = new JSONObject();
            JSONObject orderInfoJson = new JSONObject();
            // JSONObject.put with a null value removes the key rather than storing null, so a
            // missing id is simply left out of the body.
            try {
                orderInfoJson.put("receiptId", receiptId);
                orderInfoJson.put("orderId", orderId);
                orderInfoJson.put("userId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                orderParamJson.put("orderInfo", orderInfoJson);
                orderParamJson.put("iapType", "amazon");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = orderParamJson.toString();
            forceLoad();
        }

        @Override public ChargeVerifyBean loadInBackground() {
            return loadChargeVerify();
        }

        public ChargeVerifyBean loadChargeVerify() {
            // Runs on the loader's background thread; the parsed bean reaches onLoadFinished
            // above.
            String json = ApiClient.postJson(verifyPath, requestBody);
            ChargeVerifyBean verifyBean = JsonUtils.fromJson(json, ChargeVerifyBean.class);
            return verifyBean;
        }
    }
}
