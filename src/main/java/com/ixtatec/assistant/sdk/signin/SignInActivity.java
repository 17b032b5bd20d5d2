/*
 * Daily sign-in page that loads sign-in state from the server, shows it, and lets the user sign
 * for the first pending day. loadData starts SignInLoader, and its result goes through
 * signInCallback into showSignIn, which fills signInInfos, restarts the countdown and sets the
 * button. sign() starts SignActionLoader with that day's id, and signActionCallback applies the
 * result and reloads the page. An rc of 10001 from either request opens a login dialog whose type
 * decides what happens after login. Loaders are keyed by their callback's hashCode, and
 * restartLoader replaces any earlier run under that key.
 */
package com.ixtatec.assistant.sdk.signin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtatec.assistant.FusionAdsManager;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.AuthCallback;
import com.ixtatec.assistant.AuthFacade;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.WebViewActivity;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.account.activity.DonateActivity;
import com.ixtatec.assistant.sdk.signin.bean.SignAction;
import com.ixtatec.assistant.sdk.signin.bean.SignIn;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.TimeUtils;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.widgets.progresslayout.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static nested, so it keeps no reference to the activity. The constructor calls forceLoad, so
     * the request is started as soon as the loader is built.
     */
    public static class SignInLoader extends AsyncTaskLoader<SignIn> {

        public SignInLoader(Context context) {
            super(context);
            forceLoad();
        }

        public SignIn fetchSignIn() {
            String url = "/box/account/get_daily_sign";
            // Posts with a null body and maps the JSON reply onto SignIn. showSignIn treats a null
            // result as a load failure.
            String json = ApiClient.postJson(url, null);
            return JsonUtils.fromJson(json, SignIn.class);
        }

        @Override
        public SignIn loadInBackground() {
            return fetchSignIn();
        }
    }

    public static class SignActionLoader extends AsyncTaskLoader<SignAction> {
        /**
         * Built once in the constructor; for example, dayId 3 gives the body {"dayId":3}.
         */
        String requestBody = null;

        public SignActionLoader(Context context, int dayId) {
            super(context);
            JSONObject body = new JSONObject();
            try {
                body.put("dayId", dayId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try block either way, so if put threw, the body is sent without
            // dayId.
            requestBody = body.toString();
            forceLoad();
        }

        public SignAction fetchSignAction() {
            String json = ApiClient.postJson("/box/account/user_sign", requestBody);
            return JsonUtils.fromJson(json, SignAction.class);
        }

        @Override
        public SignAction loadInBackground() {
            return fetchSignAction();
        }
    }

    /**
     * Days from the last rc 0 load with data. showSignIn replaces the contents, and sign() scans
     * them for the first day with signStatus 1.
     */
    private List<SignIn.DataBean.SignInfoBean> signInInfos = new ArrayList<>();

    private ProgressLinearLayout progressLayout;

    private TextView countdownText;
    private TextView coinsText;
    private TextView signButton;
    private TextView donateDescText;
    private TextView signDescText;
    private TextView donateLink;

    /**
     * At most one timer runs: showSignIn cancels the previous timer before starting a new one, and
     * onDestroy cancels the last one.
     */
    private SignCountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.sign_in_page;
    }

    /**
     * Every reload uses signInCallback.hashCode() as the loader id, so all sign-in loads reuse the
     * same loader slot.
     */
    public LoaderManager.LoaderCallbacks<SignIn> signInCallback = new LoaderManager.LoaderCallbacks<SignIn>() {

        @Override
        public Loader<SignIn> onCreateLoader(int id, Bundle args) {
            return new SignInLoader(SignInActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<SignIn> loader, SignIn signIn) {
            showSignIn(signIn);
        }

        @Override
        public void onLoaderReset(Loader<SignIn> loader) {

        }
    };

    public LoaderManager.LoaderCallbacks<SignAction> signActionCallback = new LoaderManager.LoaderCallbacks<SignAction>() {

        @Override
        public Loader<SignAction> onCreateLoader(int id, Bundle args) {
            // Needs the Bundle built in sign() with dayId; restarting this loader with null args
            // would fail here.
            return new SignActionLoader(SignInActivity.this, args.getInt("dayId"));
        }

        @Override
        public void onLoadFinished(Loader<SignAction> loader, SignAction signAction) {
            if (signAction != null) {
                // Success needs rc 0 plus non-null data and userInfo. The session's coin total and
                // the coin label both take the same getAllCoins value.
                if (signAction.getRc() == 0 && signAction.getData() != null && signAction.getData().getUserInfo() != null) {
                    AccountSession.getInstance().setCoins(signAction.getData().getUserInfo().getAllCoins());
                    // Reloading refreshes the day list and the button state, which sign() had
                    // disabled.
                    getSupportLoaderManager().restartLoader(signInCallback.hashCode(), null, signInCallback);
                    // Builds a toast with a custom view: it inflates the layout, fills its text
                    // with the coins just earned, and shows it briefly.
                    View v = LayoutInflater.from(SignInActivity.this).inflate(R.layout.cu, null);
                    TextView coinsText = (TextView) v.findViewById(R.id.mo);
                    coinsText.setText(getString(R.string.sign_in_got_coins, signAction.getData().getUserInfo().getGetCoins()));
                    Toast toast = new Toast(SignInActivity.this);
                    toast.setView(v);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();

                    SignInActivity.this.coinsText.setText(String.valueOf(signAction.getData().getUserInfo().getAllCoins()));
                    Analytics.onEvent("action_click_sign_button_success", (Map) null);

                    AppSettings.onSignSuccess();
                } else if (signAction.getRc() == 10001) {
                    showConfirmDialog(2);
                }

                // The server message is shown for every non-null reply, success or not. Outside
                // the success path, the button stays disabled here.
                BottomToast.show(signAction.getMsg());
               hideLoading();
            } else {
                // A null reply only clears the loading view and re-enables the button, so the user
                // can tap again.
                hideLoading();
                signButton.setEnabled(true);
            }
        }

        @Override
        public void onLoaderReset(Loader<SignAction> loader) {

        }
    };

    /**
     * Handles four cases. A null reply shows the error view with a retry listener, and an unknown
     * rc shows the server message and the same error view. rc 0 renders the data, and rc 10001
     * asks the user to log in.
     */
    private void showSignIn(SignIn signIn) {
        if (signIn == null) {
            progressLayout.showError(R.drawable.hp, getResources().getString(R.string.fo), getResources().getString(R.string.fp), getResources().getString(R.string.fo), retryClickListener);
        } else if (signIn.getRc() == 0) {
            SignIn.DataBean data = signIn.getData();
            if (data != null) {
                List<SignIn.DataBean.SignInfoBean> signInfo = data.getSignInfo();
                // The list is cleared even when signInfo is null. The content view is shown only
                // when signInfo is present; otherwise the progress layout keeps its current state.
                signInInfos.clear();
                if (signInfo != null) {
                    progressLayout.showContent();
                    signInInfos.addAll(signInfo);
                }
                long countDown = data.getCountDown();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // countDown goes to CountDownTimer as milliseconds with a 1000 ms step; for
                // example, 90000 gives about 90 ticks before onFinish reloads the page.
                countDownTimer = new SignCountDownTimer(countDown, 1000);
                countDownTimer.start();

                // 当有一个需要签到时，签到按钮可点
                boolean needSign = false;
                for (SignIn.DataBean.SignInfoBean info : signInInfos) {
                    if (info.getSignStatus() == 1) {
                        needSign = true;
                        break;
                    }
                }
                signButton.setText(needSign ? R.string.e1 : R.string.e3);
                // The background follows only isIsTodaySign, while the text and enabled state
                // follow needSign, so the two are set independently.
                signButton.setBackgroundResource(signIn.getData().isIsTodaySign() ? R.drawable.a3 : R.drawable.a4);
                signButton.setEnabled(needSign);

                donateDescText.setText(signIn.getData().getDonateDesc());
                signDescText.setText(signIn.getData().getSignDesc());

                // isDisplayDonate shows or hides the donate link and its description together.
                donateLink.setVisibility(data.isDisplayDonate() ? View.VISIBLE : View.GONE);
                donateDescText.setVisibility(data.isDisplayDonate() ? View.VISIBLE : View.GONE);
            }
        } else if (signIn.getRc() == 10001) {
            showConfirmDialog(1);
        } else {
            BottomToast.show(signIn.getMsg());
            progressLayout.showError(R.drawable.hp, getResources().getString(R.string.fo), getResources().getString(R.string.fp), getResources().getString(R.string.fo), retryClickListener);
        }
    }

    /**
     * type is passed on to login(): 1 reloads the page after login, and 2 retries the sign. The
     * negative button logs the session out and closes the page.
     */
    private void showConfirmDialog(final int type) {
        new AlertDialog
                .Builder(this)
                .setMessage(R.string.bg)
                .setPositiveButton(R.string.ba, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        login(type);
                    }
                })
                .setNegativeButton(R.string.dz, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AccountSession.getInstance().logout();
                        finish();
                    }
                })
                .create().show();
    }

    protected void login(final int type) {
        AuthFacade.login(this, new AuthCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onError(String msg) {
                hideLoading();
                BottomToast.show(msg);
            }

            // Saves the session first, then continues with the step the dialog type asked for. Any
            // type other than 1 or 2 stops after saving.
            @Override
            public void onResult(String status, int expire, String session) {
                AccountSession.getInstance().saveLogin(status, expire, session);
                hideLoading();
                if (type == 1) {
                    getSupportLoaderManager().restartLoader(signInCallback.hashCode(), null, signInCallback);
                } else if (type == 2) {
                    sign();
                }
            }
        });
    }

    /**
     * Retry from the error view restarts the sign-in loader under the same id, which discards any
     * earlier run.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getSupportLoaderManager().restartLoader(signInCallback.hashCode(), null, signInCallback);
        }
    };

    @Override
    public void initViews() {
        progressLayout = (ProgressLinearLayout) findViewById(R.id.cx);

        countdownText = (TextView) findViewById(R.id.mq);
        TextView userNameText = (TextView) findViewById(R.id.ec);
        userNameText.setText(AppSettings.getUserName());
        coinsText = (TextView) findViewById(R.id.n3);
        // Shows the stored name and coin count from AppSettings right away; the coin label is
        // overwritten after a successful sign.
        coinsText.setText(String.valueOf(AppSettings.getCoins()));
        signButton = (TextView) findViewById(R.id.mr);
        donateDescText = (TextView) findViewById(R.id.mu);
        signDescText = (TextView) findViewById(R.id.ms);
        donateLink = (TextView) findViewById(R.id.mt);
        donateLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        signButton.setOnClickListener(this);
        findViewById(R.id.mw).setOnClickListener(this);
        findViewById(R.id.my).setOnClickListener(this);
        donateLink.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Starts the first sign-in load and puts the progress layout into its loading state until
        // showSignIn switches it.
        getSupportLoaderManager().restartLoader(signInCallback.hashCode(), null, signInCallback);
        progressLayout.showLoading();
        Analytics.onEvent("action_show_sign_detail", (Map) null);

        Map<String, String> properties = new HashMap<>();
        // The same number, 18, is used for the event property, the ad-load report and the native
        // ad request.
        properties.put("pid", String.valueOf(18));
        Analytics.onEvent("action_load_ad", properties);
        Analytics.onAdLoad(18, getClass().getSimpleName());

        FusionAdsManager.loadNativeAdInto(this, (ViewGroup) findViewById(R.id.d2), 18);
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mr:
                sign();
                Analytics.onEvent("action_click_sign_button_sign_page", (Map) null);
                break;
            case R.id.mw:
                Analytics.onEvent("action_click_menu_donate", (Map) null);
                // This case logs an event and closes the page rather than opening anything.
                finish();
                break;
            case R.id.my:
                openInstructions();
                break;
            case R.id.mt:
                Analytics.onEvent("action_click_donate", (Map) null);
                startActivity(new Intent(this, DonateActivity.class));
                break;
        }
    }

    /**
     * 打开说明页面
     */
    private void openInstructions() {
        Analytics.onEvent("action_click_sign_button_instruction", (Map) null);
        WebViewActivity.start(this, AppSettings.getSignInstructionUrl(), getString(R.string.e0));
    }

    /**
     * Signs only the first entry with signStatus 1, in list order; if no day is pending, nothing
     * happens. Disabling the button keeps repeated taps from restarting the request while it runs.
     */
    private void sign() {

        for (SignIn.DataBean.SignInfoBean info : signInInfos) {
            if (info.getSignStatus() == 1) {
                showLoading();
                Bundle bundle = new Bundle();
                bundle.putInt("dayId", info.getDayId());
                getSupportLoaderManager().restartLoader(signActionCallback.hashCode(), bundle, signActionCallback);
                signButton.setEnabled(false);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account chooser's result (request 0) finishes the login started in login().
        AuthFacade.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer ticks or reloads after the page is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name.
        Analytics.onPageEnd("SignInActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onPageResume(this.getClass().getSimpleName());
        Analytics.onPageStart("SignInActivity", "");
    }

    /**
     * Non-static inner class, so it can update countdownText and reach the activity's
     * LoaderManager.
     */
    public class SignCountDownTimer extends CountDownTimer {

        public SignCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the time runs out, the sign-in state is reloaded, and the label shows the zero
            // value while it loads.
            getSupportLoaderManager().restartLoader(signInCallback.hashCode(), null, signInCallback);
            countdownText.setText(TimeUtils.formatCountDown(0L));
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is the remaining time in milliseconds.
            countdownText.setText(TimeUtils.formatCountDown(millisUntilFinished));
        }
    }
}
