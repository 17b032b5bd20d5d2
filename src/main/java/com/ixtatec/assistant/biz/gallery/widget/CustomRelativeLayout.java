/*
 * A RelativeLayout that passes each size change on to one optional listener; measuring and layout
 * are left to RelativeLayout unchanged.
 */
package com.ixtatec.assistant.biz.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时通知监听器的 RelativeLayout
 */
public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener runs after super and is skipped when none is set; on the first layout oldw
        // and oldh are 0, since the view had no earlier size.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * 窗口大小发生变化后的回调
     */
    private SizeChangedListener listener;

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnSizeChangedListener(SizeChangedListener listener) {
        this.listener = listener;
    }

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
