/*
 * Observer for LocalResourceFragment: each change notice calls its loadDownloads on the thread of
 * the handler given at construction, which is that fragment's handler.
 */
package com.ixtatec.assistant;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

final class LocalContentObserver extends ContentObserver {
    private LocalResourceFragment owner;

    LocalContentObserver(LocalResourceFragment host, Handler handler) {
        super(handler);
        this.owner = host;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        LocalResourceFragment.loadDownloads(owner);
    }
}
