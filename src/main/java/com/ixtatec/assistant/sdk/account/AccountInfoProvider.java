/*
 * Serves account, device and trial data to other components through ContentProvider.call rather
 * than through queries; insert, query, update, delete and getType do nothing and return null or 0.
 * Each method name picks one Bundle, read live from AccountSession, ApiClient or AppSettings at
 * the time of the call, so nothing is cached here.
 */
package com.ixtatec.assistant.sdk.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.sdk.BoxApplication;

import org.json.JSONObject;

public class AccountInfoProvider extends ContentProvider {

    /**
     * Method names that callers pass to call(); they must match these strings exactly, because the
     * switch compares them by equality.
     */
    private static final String ACTION_ACCOUNT_INFO = "action_account_info";
    private static final String ACTION_DEVICE_INFO = "action_device_info";
    private static final String ACTION_TRIAL_OVER = "action_trial_over";
    /**
     * Built from the application's package name when the class loads, so
     * BoxApplication.getInstance() must already return the application by then.
     */
    public static final String authority = BoxApplication.getInstance().getPackageName() +
            ".account.AccountInfoProvider";
    public static final String providerPath = AccountInfoProvider.class.getSimpleName();
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Registers the provider path under match code 1; any other URI matches NO_MATCH, which is
        // -1.
        uriMatcher.addURI(authority, providerPath, 1);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded; there is nothing to set up.
        return true;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle
            extras) {
        // Stays null for an empty method name, and for account info when no one is logged in, so
        // callers must handle a null Bundle.
        Bundle result = null;

        if (!TextUtils.isEmpty(method)) {
            switch (method) {
                case ACTION_ACCOUNT_INFO:
                    if (AccountSession.getInstance().isLoggedIn()) {
                        result = new Bundle();
                        result.putString("token", AccountSession.getInstance().getToken());
                        result.putString("accountName", AccountSession.getInstance().getAccountName());
                    }
                    break;
                // A Bundle is always returned here, but the deviceInfo key is absent when
                // ApiClient gives no JSON.
                case ACTION_DEVICE_INFO:
                    result = new Bundle();
                    JSONObject jsonObject = ApiClient.getDeviceInfo(getContext());
                    if (jsonObject != null) {
                        result.putString("deviceInfo", jsonObject.toString());
                    }
                    break;
                case ACTION_TRIAL_OVER:
                    result = new Bundle();
                    result.putBoolean("trialOver", AppSettings.isTrialOver());
                    break;
                default:
                    // Unknown names go to the base ContentProvider.call, which returns null by
                    // default.
                    result = super.call(method, arg, extras);
            }
        }
        return result;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
