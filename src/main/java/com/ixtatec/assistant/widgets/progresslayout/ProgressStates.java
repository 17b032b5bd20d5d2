package com.ixtatec.assistant.widgets.progresslayout;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The three states of a progress layout: its own content, a loading spinner, or an error panel
 * (image, title, description and a button). The spinner and the panel are one view added over the
 * content, which is hidden while they show.
 */
final class ProgressStates {
    private final ViewGroup layout;
    private LinearLayout stateView;
    private final Map<View, Integer> savedVisibility = new HashMap<>();

    ProgressStates(ViewGroup layout) {
        this.layout = layout;
    }

    void showContent() {
        setContentVisible(true);
    }

    void showLoading() {
        LinearLayout view = newStateView();
        view.addView(new ProgressBar(layout.getContext()));
    }

    void showError(int imageRes, String title, String desc, String button, View.OnClickListener listener) {
        LinearLayout view = newStateView();
        ImageView image = new ImageView(layout.getContext());
        image.setImageResource(imageRes);
        view.addView(image);
        for (String text : new String[]{title, desc}) {
            TextView textView = new TextView(layout.getContext());
            textView.setText(text);
            textView.setTextColor(Color.DKGRAY);
            textView.setGravity(Gravity.CENTER);
            view.addView(textView);
        }
        Button retry = new Button(layout.getContext());
        retry.setText(button);
        retry.setOnClickListener(listener);
        view.addView(retry);
    }

    private LinearLayout newStateView() {
        setContentVisible(false);
        stateView = new LinearLayout(layout.getContext());
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        layout.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }

    private void setContentVisible(boolean visible) {
        if (stateView != null) {
            layout.removeView(stateView);
            stateView = null;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (visible) {
                Integer saved = savedVisibility.get(child);
                if (saved != null) {
                    child.setVisibility(saved);
                }
            } else {
                if (!savedVisibility.containsKey(child)) {
                    savedVisibility.put(child, child.getVisibility());
                }
                child.setVisibility(View.GONE);
            }
        }
        if (visible) {
            savedVisibility.clear();
        }
    }
}
