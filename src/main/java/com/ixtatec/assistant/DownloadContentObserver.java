package com.ixtatec.assistant;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Reloads the in-progress list on a change to CONTENT_URI. onChange runs on the handler passed in,
 * so the query runs on that handler's thread.
 */
final class DownloadContentObserver extends ContentObserver {
    private DownloadFragment owner;
    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    DownloadContentObserver(DownloadFragment host, Handler handler) {
        super(handler);
        this.owner = host;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        DownloadFragment.loadDownloads(owner);
    }
}
