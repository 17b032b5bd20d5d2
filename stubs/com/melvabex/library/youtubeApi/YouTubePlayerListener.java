// Stand-in for the maker's YouTube player library: the player events a page can listen to.
package com.melvabex.library.youtubeApi;

public interface YouTubePlayerListener {
    void onLoading();

    void onLoaded();

    void onAdStarted();

    void onVideoStarted();

    void onVideoEnded();

    void onError();

    void onPlaying();

    void onPaused();

    void onStopped();
}
