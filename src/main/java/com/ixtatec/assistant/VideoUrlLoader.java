/*
 * Resolves playable URLs for videoId. loadInBackground starts a VideoPluginLoader with a listener,
 * then waits up to 15 seconds on ready. The listener maps each entry's videoType to its links and
 * appends one type's list to urls, then opens ready. When e(getContext()) is true it prefers
 * mp4shd, mp4hd, 3gphd in that order, and otherwise the reverse order. The loader returns a copy
 * of urls.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.os.ConditionVariable;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VideoUrlLoader extends AsyncTaskLoader {
    /**
     * Starts closed; the listener opens it to release the waiting load.
     */
    ConditionVariable ready = new ConditionVariable(false);
    List<String> urls = new ArrayList();
    private String videoId;

    public VideoUrlLoader(Context context, String videoId) {
        super(context);
        this.videoId = videoId;
        forceLoad();
    }

    @Override // android.support.v4.content.Loader
    public final Object loadInBackground() {
        VideoPluginLoader pluginLoader = new VideoPluginLoader(getContext());
        // Closed again before each load, so an open left by an earlier load cannot let block
        // return at once.
        this.ready.close();
        pluginLoader.resultListener = new VideoPluginLoader.VideoListListener() {
            @Override
            public final void onVideosLoaded(List<VideoEntry> videoList) {
                try {
                    Map videoLinks = new HashMap();
                    // If two entries share a videoType, the later entry's links replace the
                    // earlier ones.
                    for (VideoEntry entry : videoList) {
                        videoLinks.put(entry.videoType, entry.links);
                    }
                    synchronized (VideoUrlLoader.this.urls) {
                    if (com.facebook.a.e(getContext())) {
                        if (videoLinks.containsKey("mp4shd")) {
                            VideoUrlLoader.this.urls.addAll((Collection) videoLinks.get("mp4shd"));
                        } else if (videoLinks.containsKey("mp4hd")) {
                            VideoUrlLoader.this.urls.addAll((Collection) videoLinks.get("mp4hd"));
                        } else if (videoLinks.containsKey("3gphd")) {
                            VideoUrlLoader.this.urls.addAll((Collection) videoLinks.get("3gphd"));
                        }
                    } else if (videoLinks.containsKey("3gphd")) {
                        VideoUrlLoader.this.urls.addAll((Collection) videoLinks.get("3gphd"));
                    } else if (videoLinks.containsKey("mp4hd")) {
                        VideoUrlLoader.this.urls.addAll((Collection) videoLinks.get("mp4hd"));
                    } else if (videoLinks.containsKey("mp4shd")) {
                        VideoUrlLoader.this.urls.addAll((Collection) videoLinks.get("mp4shd"));
                    }
                    }
                    (new Object[1])[0] = VideoUrlLoader.this.urls;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so ready opens even when building the list throws.
                VideoUrlLoader.this.ready.open();
            }
        };
        pluginLoader.loadPlugin(this.videoId);
        // Returns after 15000 ms even if the listener never fires; the copy then holds whatever
        // urls contains so far.
        this.ready.block(15000);
        // Copying under the same lock keeps a late listener call from changing the list already
        // returned.
        synchronized (this.urls) {
            return new ArrayList(this.urls);
        }
    }
}
