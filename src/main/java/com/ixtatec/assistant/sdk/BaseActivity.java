/*
 * Base activity giving pages one shared loading dialog, a swipe-back flag, status-bar colouring
 * and a template startup. onCreate reports the launch intent's categories to Analytics when there
 * are any. Then, only if getLayoutId returns non-zero, it sets that layout and calls the empty
 * hooks in a fixed order ending with loadData.
 */
package com.ixtatec.assistant.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixtatec.assistant.Analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The activity registers itself as the loading dialog's dismiss listener; the empty onDismiss is
 * there for subclasses to override.
 */
public class BaseActivity extends android.support.v7.app.AppCompatActivity implements DialogInterface.OnDismissListener {

    /**
     * Null until the first show, and replaced each time showLoadingDialog runs while no dialog is
     * showing.
     */
    private Dialog loadingDialog = null;
    /** The page's swipe-back switch; pages that must not be swiped away turn it off. */
    public final PageHelper pageHelper = new PageHelper();
    public final StatusBarHelper statusBarHelper = new StatusBarHelper();

    public static class PageHelper {
        private boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** Colours the status bar of this page (API 21 and up). */
    public class StatusBarHelper {
        public void apply(int color) {
            // Below API 21 the call is skipped and the bar keeps its theme colour.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(color);
            }
        }
    }

    @SuppressLint("NewApi")
    public void showLoadingDialog() {
        // Only Home and Search are consumed; Back and every other key return false, so Back still
        // cancels the dialog by default.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        };
        try {
            // Repeated calls while a dialog is up return here without creating a second one.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            // The themed Builder constructor needs API 11, which is why the NewApi lint check is
            // suppressed; older devices get the default theme.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                loadingDialog = new AlertDialog.Builder(this,
                        R.style.loadDialog).create();
            } else {
                loadingDialog = new AlertDialog.Builder(this).create();
            }

            WindowManager.LayoutParams paramsDialog = loadingDialog.getWindow().getAttributes();
            paramsDialog.alpha = 0.8f;
            loadingDialog.getWindow().setAttributes(paramsDialog);

            loadingDialog.setOnKeyListener(keyListener);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // The content view is set after show() because AlertDialog installs its own layout
            // when first shown, so content set earlier would be replaced.
            loadingDialog
                    .setContentView(R.layout.common_loading_process_dialog_color);
        } catch (Exception e) {
            // Failures are printed and swallowed, so the caller carries on without a dialog.
            e.printStackTrace();
        }

        loadingDialog.setOnDismissListener(this);
    }


    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    public void showLoading() {
        showLoadingDialog();

    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * This is the runtime class's simple name, so a subclass MainActivity reports "MainActivity"
     * in the analytics extras.
     */
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StringBuilder categories = new StringBuilder();

        Set<String> categorySet = getIntent().getCategories();

        if (null != categorySet && categorySet.size() > 0) {
            for (String category : categorySet) {
                // Each category is followed by CRLF, so categories A and B give "A\r\nB\r\n".
                categories.append(category).append("\r\n");

            }

            Map<String, String> extras = new HashMap<>();
            extras.put("param_intent_category", categories.toString());
            extras.put("param_current_page", getPageName());

            Analytics.logEvent("action_base_activity_start_categories", extras);
        }
        // Pages that set their own content view in onCreate return 0 here and skip the template.
        if (getLayoutId() != 0) {
            // This is the only hook that runs before the layout is inflated, the place for window
            // settings that must precede setContentView.
            beforeSetContentView();
            setContentView(getLayoutId());
            initView();
            // Both initView and initViews, and later both listener hooks, are called, so a
            // subclass may override either name.
            initViews();
            initData();
            initListener();
            initListeners();
            loadData();
        }
    }

    public int getLayoutId() {
        return 0;
    }

    public void beforeSetContentView() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void loadData() {
    }

    public void onRetry() {
    }

    public View findView(int id) {
        return findViewById(id);
    }
}
