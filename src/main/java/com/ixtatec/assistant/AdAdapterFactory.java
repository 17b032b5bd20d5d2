/*
 * Factory contract that turns one placement config into a network adapter plus the extras bundle
 * for that adapter's request.
 */
package com.ixtatec.assistant;

import android.os.Bundle;

import com.evbenix.ads.internal.adapter.AdNetworkAdapter;
import com.evbenix.ads.xxoo.AdPlacementConfig;

public interface AdAdapterFactory {
    AdNetworkAdapter createAdapter(AdPlacementConfig config);

    Bundle createExtras(AdPlacementConfig config);
}
