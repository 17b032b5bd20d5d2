// Stand-in for Google Play In-app Billing (IabHelper family): receiver of the Play Store's
// "purchases updated" broadcast, which the stand-in Play Store never sends.
package com.ixtatec.assistant.googlepay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
