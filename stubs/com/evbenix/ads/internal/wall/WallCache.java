// Stand-in for the Virgo ad SDK: ads kept for the ad wall (none ever load).
package com.evbenix.ads.internal.wall;

public class WallCache {

    private static final WallCache instance = new WallCache();

    public static WallCache getInstance() {
        return instance;
    }

    public void clear() {
    }
}
