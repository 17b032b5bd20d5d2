package com.ixtatec.assistant.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ixtatec.assistant.sdk.R;

/**
 * A modal "Loading…" dialog for work that runs off the screen's own thread (BackupDialogs): show
 * returns the shown dialog, dismiss closes it if it is still showing.
 */
public class LoadingDialogUtils {

    public static Dialog show(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.loadDialog).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(R.layout.common_loading_process_dialog_color);
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
