/*
 * Callback-based contract for loading a native ad: loadAd reports success or failure through
 * LoadCallback together with the request bundle, and reports display events through ShowCallback.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.os.Bundle;

import com.melvabex.fusionads.AdException;

public interface NativeAdLoader<T> {
    void loadAd(Context context, Bundle bundle, LoadCallback<T> loadCallback, ShowCallback<T> showCallback);

    public interface LoadCallback<T> {
        void onError(Bundle bundle, AdException adException);

        void onLoaded(Bundle bundle, T t);
    }

    public interface ShowCallback<T> {
        void onClick(T t);

        void onShow(T t);
    }
}
