// Stand-in for the FusionAds SDK core: the global hook that receives the SDK's own events. The
// stand-in SDK loads and shows nothing, so it has no event to pass on.
package com.ixtatec.assistant;

public class AdReporter {
    private static ReportCallback callback;

    public static void setCallback(ReportCallback reportCallback) {
        callback = reportCallback;
    }
}
