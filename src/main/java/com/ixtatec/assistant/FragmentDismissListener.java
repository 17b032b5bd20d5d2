/*
 * Cancel-button handler for the dialog built by showVersionDialog; it dismisses whatever dialog
 * the fragment currently holds in matchDialog and does nothing when none has been shown.
 */
package com.ixtatec.assistant;

import android.view.View;

final class FragmentDismissListener implements View.OnClickListener {
    private MaterialPackageFragment fragment;

    FragmentDismissListener(MaterialPackageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.matchDialog != null) {
            fragment.matchDialog.dismiss();
        }
    }
}
