/*
 * Starts the SDK by passing the context to SdkCore.init and does nothing else.
 */
package com.ixtatec.assistant;

import android.content.Context;

public class SdkBootstrap {
    public static void init(Context context) {
        SdkCore.init(context);
    }
}
