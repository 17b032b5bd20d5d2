// Stand-in for the Virgo ad SDK: forwards a click on a server ad to its store page after the
// tracking urls. Server ads never fill, so the stand-in only opens the click url if one is given.
package com.evbenix.ads.internal.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class GPForwardActivity extends Activity {

    public static void start(Context context, String id, String name, ArrayList<String> trackingUrls, String clickUrl,
                             String description, int pageId, int source) {
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // nothing to open it with
        }
    }
}
