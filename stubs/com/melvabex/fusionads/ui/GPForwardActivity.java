// Stand-in for the FusionAds SDK core: forwards a click on an own-server ad to the app's page on
// Google Play. The tracking urls, referrer and ids go to the ad network, which the stand-in lacks.
package com.melvabex.fusionads.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class GPForwardActivity {

    public static void launch(Context context, String packageName, String downloadUrl,
                              ArrayList<String> trackingUrls, String referrer, String adId,
                              String adUnitId, int adSource) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app on the device
        }
    }
}
