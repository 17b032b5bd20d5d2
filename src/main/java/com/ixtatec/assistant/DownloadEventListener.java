/*
 * Records an analytics event each time a row's download button reports that a download has
 * started; it holds no state.
 */
package com.ixtatec.assistant;

import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.GameDownloadButton;

final class DownloadEventListener implements GameDownloadButton.DownloadEventListener {

    @Override
    public void onDownloadStarted() {
        Analytics.recordCodedEvent("click_current_begin_download", "0", "MaterialPackageFragment", "", "", "");
    }
}
