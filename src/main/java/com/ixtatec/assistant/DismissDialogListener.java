/*
 * Click listener that closes the one dialog given at construction; StartFragment attaches it to
 * the options popup's button.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    private Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
