package com.ixtatec.assistant;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

/**
 * The app's sign-in (the code also calls it LoginHelper). login lets the user pick a device account
 * in Android's account chooser, started for result by the calling Activity with request code 0;
 * the host hands the chooser's result back (onActivityResult here, or loginWithAccount with the
 * extras authAccount/accountType), and ChargeVerifyTask signs that account in with the server
 * (POST /box/account/login), which answers the token.
 */
public class AuthFacade {
    public static final int REQUEST_CHOOSE_ACCOUNT = 0;

    private static final String LOGIN_PATH = "/box/account/login";

    /** Sent as the account's supplier; BoxApplication sets "gp". */
    private static String payPlatform;
    /** The callback of the login waiting for the chooser's result. */
    private static AuthCallback pendingCallback;

    public static void setPayPlatform(String platform) {
        payPlatform = platform;
    }

    public static void login(Activity activity, AuthCallback callback) {
        pendingCallback = callback;
        Intent intent = AccountManager.newChooseAccountIntent(null, null, null, false, null, null, null, null);
        activity.startActivityForResult(intent, REQUEST_CHOOSE_ACCOUNT);
    }

    /** Finishes the pending login with the chooser's result; other results are ignored. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_ACCOUNT || resultCode != Activity.RESULT_OK
                || data == null || pendingCallback == null) {
            return;
        }
        loginWithAccount(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE), pendingCallback);
    }

    /** Signs the chosen account in; the server knows it by its name, so the type is not sent. */
    public static void loginWithAccount(String authAccount, String accountType, AuthCallback callback) {
        pendingCallback = null;
        // A String[] as the whole params array: ChargeVerifyTask casts it back to String[].
        new ChargeVerifyTask(callback).execute((Object[]) new String[]{LOGIN_PATH, authAccount, null, payPlatform});
    }

    /** The user came back without picking an account: the pending login is dropped. */
    public static void cancelAuthorization() {
        pendingCallback = null;
    }

    /** The calling screen is gone: its callback is no longer kept. */
    public static void clearAuthManager() {
        pendingCallback = null;
    }
}
