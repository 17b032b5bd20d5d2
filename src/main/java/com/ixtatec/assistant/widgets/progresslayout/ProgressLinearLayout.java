package com.ixtatec.assistant.widgets.progresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A LinearLayout that shows its content, a loading spinner or an error panel (see ProgressStates). */
public class ProgressLinearLayout extends LinearLayout {
    private final ProgressStates states = new ProgressStates(this);

    public ProgressLinearLayout(Context context) {
        super(context);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        states.showContent();
    }

    public void showLoading() {
        states.showLoading();
    }

    public void showError(int imageRes, String title, String desc, String button, View.OnClickListener listener) {
        states.showError(imageRes, title, desc, button, listener);
    }
}
