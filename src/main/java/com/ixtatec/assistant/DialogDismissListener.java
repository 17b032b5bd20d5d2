/*
 * Click listener that dismisses the dialog it was built with; OpenButtonListener attaches it to a
 * button inside the dialog it shows.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    private Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
