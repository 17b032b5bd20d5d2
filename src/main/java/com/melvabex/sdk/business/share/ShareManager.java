package com.melvabex.sdk.business.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Shares a text through Android's share sheet (ACTION_SEND chooser).
 */
public class ShareManager {

    /** Told whether the share sheet could be opened. */
    public interface ShareCallback {
        void onShareResult(boolean opened);
    }

    /**
     * title is the subject and the sheet's title, text the shared body, desc the preview title.
     * icon is a web address: a plain-text share carries no image, so it is not attached.
     */
    public static void share(Activity activity, String title, String text, String icon, String desc,
                             ShareCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_TITLE, desc);
        boolean opened = true;
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            opened = false;
        }
        if (callback != null) {
            callback.onShareResult(opened);
        }
    }
}
