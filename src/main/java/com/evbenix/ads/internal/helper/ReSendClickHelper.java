package com.evbenix.ads.internal.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

class ReSendClickHelper {

    static class ResendReceiver extends BroadcastReceiver {

        private ResendReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when a click URL is stored. onResendFinished runs even if starting the view
            // activity fails, but not when no URL is set.
            if (!TextUtils.isEmpty(AdTrackHelper.clickUrl)) {
                String resendUrl = AdTrackHelper.clickUrl;
                if (!TextUtils.isEmpty(resendUrl)) {
                    try {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse(resendUrl));
                        // NEW_TASK is needed because the receiver's Context is not an Activity.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AdTrackHelper.onResendFinished();
            }
        }
    }
}
