// Stand-in for the Virgo ad SDK: the "ad choices" badge of an RTB ad.
package com.evbenix.ads.internal.server.rtb;

import android.content.Context;
import android.widget.FrameLayout;

public class RTBAdChoices extends FrameLayout {

    public RTBAdChoices(Context context, RtbAdResponse ad) {
        super(context);
    }
}
