// Stand-in for the maker's YouTube player library: no player exists here, so play() reports
// loading and then an error to the listeners, and stop() reports stopped.
package com.melvabex.library.youtubeApi;

import android.support.v4.app.Fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class YouTubeManager {
    private static final List<YouTubePlayerListener> listeners = new CopyOnWriteArrayList<>();

    public static void play(Fragment fragment, int containerId, String videoId) {
        for (YouTubePlayerListener listener : listeners) {
            listener.onLoading();
            listener.onError();
        }
    }

    public static void stop() {
        for (YouTubePlayerListener listener : listeners) {
            listener.onStopped();
        }
    }

    public static void addListener(YouTubePlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(YouTubePlayerListener listener) {
        listeners.remove(listener);
    }
}
