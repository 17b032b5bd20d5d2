package com.ixtatec.assistant;

/**
 * Switch for the ad SDK's BI tracking (AdSdk.init starts it when set). Off: nothing in the app
 * turns it on.
 */
public final class BiTrackFlags {

    public static boolean enabled = false;

    private BiTrackFlags() {
    }
}
