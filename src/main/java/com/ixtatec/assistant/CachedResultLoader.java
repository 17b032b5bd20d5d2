/*
 * Loader that caches its last result, redelivers it on each start, and reloads only when content
 * changed or nothing is cached; onReset drops the cache.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class CachedResultLoader<D> extends AsyncTaskLoader<D> {
    private D result;

    public CachedResultLoader(Context context) {
        super(context);
    }

    @Override // android.support.v4.content.Loader
    public void deliverResult(D data) {
        isReset();
        // The result is cached even while stopped; it is delivered now only if started, otherwise
        // by the next onStartLoading.
        this.result = data;
        if (isStarted()) {
            super.deliverResult(this.result);
        }
    }

    @Override // android.support.v4.content.Loader
    protected void onStartLoading() {
        if (this.result != null) {
            deliverResult(this.result);
        }
        // Cached data with no content change is redelivered without a reload, and a null cache
        // always forces one.
        if (takeContentChanged() || this.result == null) {
            forceLoad();
        }
    }

    @Override // android.support.v4.content.AsyncTaskLoader
    protected void onAbandon() {
        super.onAbandon();
        cancelLoad();
    }

    @Override // android.support.v4.content.AsyncTaskLoader, android.support.v4.content.Loader
    public void onCanceled(D data) {
        super.onCanceled(data);
    }

    @Override // android.support.v4.content.Loader
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (this.result != null) {
            this.result = null;
        }
    }
}
