/*
 * Closes the fragment's current popup on click, if there is one. The popup is read from
 * fragment.dialog when the click happens.
 */
package com.ixtatec.assistant;

import android.view.View;

final class ClosePopupListener implements View.OnClickListener {
    private StartFragment fragment;

    ClosePopupListener(StartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.dialog != null)
            fragment.dialog.dismiss();
    }
}
