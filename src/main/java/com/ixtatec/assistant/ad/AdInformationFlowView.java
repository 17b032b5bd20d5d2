package com.ixtatec.assistant.ad;

import com.ixtatec.assistant.ad.common.IAd;

/**
 * Ad rows inside content lists ("information flow"). The lists host the rows themselves; what
 * they share is the callback for an ad row that was clicked.
 */
public final class AdInformationFlowView {

    /**
     * An ad row at position was clicked: replace it with the next ad (replace true) or drop it.
     */
    public interface AdFlowListener {
        void onAdReplaced(IAd ad, int position, boolean replace);
    }

    private AdInformationFlowView() {
    }
}
