/*
 * Support fragment that owns one loading dialog for its activity and dismisses it when the
 * fragment is destroyed. showLoading does nothing unless the fragment is attached and no dialog is
 * already up, and dismissLoading does nothing when none is showing.
 */
package com.ixtatec.assistant.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

public class LoadingFragment extends Fragment {
    Dialog loadingDialog;

    @SuppressLint("NewApi")
    public void showLoading() {


        // The dialog is built on getActivity(), so nothing is shown while the fragment is
        // detached.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Home and Search are swallowed, while Back still cancels the dialog.
                return keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        };
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                loadingDialog = new AlertDialog.Builder(getActivity(),
                        R.style.loadDialog).create();
            } else {
                loadingDialog = new AlertDialog.Builder(getActivity()).create();
            }

            WindowManager.LayoutParams paramsDialog = loadingDialog.getWindow()
                    .getAttributes();
            paramsDialog.alpha = 0.8f;
            loadingDialog.getWindow().setAttributes(paramsDialog);

            loadingDialog.setOnKeyListener(keyListener);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // Content is set after show(), since AlertDialog installs its own layout on first
            // show.
            loadingDialog
                    .setContentView(R.layout.common_loading_process_dialog_color);
        } catch (Exception e) {
            // Failures while building or showing the dialog are printed and swallowed.
            e.printStackTrace();

        }
    }


    public void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it doesn't outlive the fragment.
        dismissLoading();
        super.onDestroy();
    }
}
