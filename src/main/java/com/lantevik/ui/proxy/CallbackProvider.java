/*
 * A content provider whose openFile can hold the calling thread while DummyActivity is shown for
 * the package named by the URI's last path segment; the other provider operations do nothing.
 * waitForActivity posts a start request to a main-thread handler. The activity is launched with a
 * Messenger to that same handler, and its finish message opens the shared condition.
 */
package com.lantevik.ui.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;

public class CallbackProvider extends ContentProvider {

    private ConditionVariable condition;
    /**
     * Runs on the main looper. A what=0 message carries the package name in obj and starts the
     * activity; a what=1 message releases the waiter.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {//start dummy activity
                Intent intent = new Intent(getContext(), DummyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", (String) msg.obj);
                // messenger is assigned after handler during construction, but messages are
                // handled only later, so it is set by the time this runs.
                intent.putExtra("messenger", messenger);
                getContext().startActivity(intent);
            } else if (msg.what == 1) {
                // The null check covers a what=1 message that arrives when no wait is pending,
                // because waitForActivity clears condition afterward.
                if (condition != null) condition.open();
            }
        }
    };
    private Messenger messenger = new Messenger(handler);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri url, String mode)
            throws FileNotFoundException {
        String pkg = url.getLastPathSegment();
        if (!TextUtils.isEmpty(pkg)) {
            if (shouldStart(pkg)) {
                waitForActivity(pkg);
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    // Blocks until the dummy activity reports that it has finished
    private synchronized void waitForActivity(String pkg) {
        // Synchronized so that only one wait at a time owns the single condition field. Must not
        // run on the main thread: the message that opens the condition is handled there, so block
        // would never return.
        condition = new ConditionVariable(false);
        handler.obtainMessage(0, pkg).sendToTarget();
        try {
            condition.block();
        } catch (Exception ignore) {
        }
        condition = null;
    }

    private boolean shouldStart(String pkg) {
        // no package starts the dummy activity yet
        return false;
    }

}
