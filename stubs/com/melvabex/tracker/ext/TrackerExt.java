// Stand-in for the event tracker SDK's factory of tracker clients.
package com.melvabex.tracker.ext;

public class TrackerExt {

    public static TrackerClientExt newTrackerClientExt() {
        return new TrackerClientExt();
    }
}
