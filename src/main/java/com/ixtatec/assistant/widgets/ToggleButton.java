package com.ixtatec.assistant.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a knob. A tap flips it and tells the listener;
 * setToggle only sets the state and tells no one.
 */
public class ToggleButton extends View implements View.OnClickListener {
    private static final int ON_COLOR = 0xFF4CAF50;
    private static final int OFF_COLOR = 0xFFBDBDBD;
    private static final int KNOB_COLOR = 0xFFFFFFFF;

    private boolean toggleOn = false;
    private OnToggleChangedListener changedListener;
    private OnToggleChanged toggleListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public interface OnToggleChangedListener {
        void onToggleChanged(boolean toggled);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(this);
    }

    public void setToggle(boolean on) {
        toggleOn = on;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        changedListener = listener;
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        toggleListener = listener;
    }

    @Override
    public void onClick(View v) {
        setToggle(!toggleOn);
        if (changedListener != null) {
            changedListener.onToggleChanged(toggleOn);
        }
        if (toggleListener != null) {
            toggleListener.onToggle(toggleOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(KNOB_COLOR);
        float cx = toggleOn ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 3, paint);
    }
}
