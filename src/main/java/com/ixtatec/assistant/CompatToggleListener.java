/*
 * Reacts to the compatibility toggle. Each change restarts the fragment's ad loader with loader
 * type "6" and then stores the new state in Builder.
 */
package com.ixtatec.assistant;

import android.os.Bundle;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.widgets.ToggleButton;

final class CompatToggleListener implements ToggleButton.OnToggleChangedListener {
    private StartFragment fragment;

    CompatToggleListener(StartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggleChanged(boolean toggled) {
        Bundle data = new Bundle();
        data.putString("LoaderType", "6");
        // The loader id is the callbacks' hashCode, so every toggle restarts the same loader
        // instead of adding another one. The ad callbacks' onCreateLoader reads LoaderType from
        // this Bundle, so the Bundle must not be null.
        fragment.getActivity().getSupportLoaderManager().restartLoader(fragment.loaderCallbacks
                .hashCode(), data, fragment.loaderCallbacks);
        if (toggled) {
            // Turning the toggle on also sets the widget's own state to on. Turning it off changes
            // only Builder.
            fragment.compatToggle.setToggle(true);
            AppInviteContent.Builder.setCompatMode(true);
        } else {
            AppInviteContent.Builder.setCompatMode(false);
        }
    }
}
