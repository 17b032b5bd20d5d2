// Stand-in for the TalkingData analytics SDK: events are accepted and dropped.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {

    public static void onEvent(Context context, String eventId, String label, Map<String, String> params) {
    }
}
