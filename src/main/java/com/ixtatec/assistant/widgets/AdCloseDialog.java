package com.ixtatec.assistant.widgets;

import android.app.Activity;
import android.content.Intent;

import com.ixtatec.assistant.sdk.bean.DialogConfigBean;
import com.ixtatec.assistant.sdk.biz.other.NoAdDialogActivity;

/**
 * Opens the no-ads purchase dialog (NoAdDialogActivity) for result, request code 1000; the dialog
 * answers 1001 (closed) or 1003 (bought).
 */
public class AdCloseDialog {
    public static final int REQUEST_CODE = 1000;

    /**
     * The dialog configured for an ad page (from /box/commodity/get_list).
     */
    public static void show(Activity activity, int pageId) {
        Intent intent = new Intent(activity, NoAdDialogActivity.class);
        intent.putExtra("pageId", pageId);
        intent.putExtra("PARAMS_START_PAY_DIALOG_TYPE", 1);
        intent.putExtra("PARAMS_FROM_PAGE", activity.getClass().getSimpleName());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The dialog for one goods item (the no-ads service list).
     */
    public static void show(Activity activity, DialogConfigBean.DialogListBean bean) {
        Intent intent = new Intent(activity, NoAdDialogActivity.class);
        intent.putExtra("pageId", bean.getPageId());
        intent.putExtra("PARAMS_NO_AD_SERVICE", bean);
        intent.putExtra("PARAMS_FROM_PAGE", activity.getClass().getSimpleName());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
