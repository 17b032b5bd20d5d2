/*
 * Serves data for transfer to another app only through ContentProvider.call, with no table access.
 * The "action" string in the extras picks the handler: "action_check" goes to
 * SyncDataHelper.handleCheck, which also gets this provider's authority, and "action_get_data"
 * goes to SyncDataHelper.handleGetData. Calls without extras, with an empty action or with an
 * unknown action fall through to the base implementation. The query, insert, update and delete
 * methods return fixed empty results, so callers must use call.
 */
package com.ixtatec.assistant.sdk.syncdata;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.sdk.BoxApplication;

/**
 * 数据转移提供数据 的 ContentProvider
 */
public class OutputSyncDataProvider extends ContentProvider {

    /**
     * Built from the host app's package name, so each app that includes this provider gets its own
     * authority. BoxApplication.getInstance() is read once, when the class is first loaded.
     */
    public static final String AUTHORITY = BoxApplication.getInstance()
            .getPackageName() + ".syncdata.OutputSyncDataProvider";

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int TABLE_SyncData = 1;


    static {
        sUriMatcher.addURI(AUTHORITY, "SyncData", TABLE_SyncData);
    }


    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider loaded, so call requests can reach it.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Cursor queries always return null; data is only handed out through call.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri,
                      @Nullable ContentValues contentValues,
                      @Nullable String s, @Nullable String[] strings) {

        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle result;
        if (extras == null) {
            // Without extras there is no action to read, so the request goes to the base
            // implementation, which returns null.
            return super.call(method, arg, extras);
        }

        // The method and arg parameters play no part in dispatch; only this extra decides the
        // handler.
        String action = extras.getString("action");
        if (TextUtils.isEmpty(action)) {
            return super.call(method, arg, extras);
        }

        switch (action) {
            case "action_check":
                Logger2.d("<DataTransfer call action> %s ", action);
                // The authority is passed along so the helper can include or check it in its
                // reply.
                result = SyncDataHelper.handleCheck(getContext(), extras, AUTHORITY);
                break;


            case "action_get_data":
                Logger2.d("<DataTransfer call action> %s ", action);
                result = SyncDataHelper.handleGetData(getContext(), extras);
                break;

            default:
                // Unknown actions get the base ContentProvider result, which is null.
                result = super.call(method, arg, extras);
                break;
        }
        return result;
    }
}
