// Stand-in for the Virgo ad SDK: the "shimmer" frame drawn around a force-loaded ad. The stand-in
// keeps the settings and draws no effect.
package com.evbenix.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class VShimmerLayout extends FrameLayout {

    private int duration;
    private int repeatDelay;

    public VShimmerLayout(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRepeatDelay(int repeatDelay) {
        this.repeatDelay = repeatDelay;
    }

    public void startShimmerAnimation() {
    }
}
