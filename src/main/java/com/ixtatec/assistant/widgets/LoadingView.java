/*
 * Shows, across its area, a loading animation, a failure message with a retry button, or an empty
 * message, and hides itself on success. Every constructor inflates the layout in init and applies
 * a type through setLoadingType, which the caller calls again as loading moves on. Retry taps
 * reach a plain click listener, a LoadingListener, or both, depending on which retry setter ran
 * last.
 */
package com.ixtatec.assistant.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.toolbox.terra.R;

/**
 * 功能：显示加载更多对话框或者加载失败的对话框这些对话框的显示全靠客户端调用者决定
 */
public class LoadingView extends LinearLayout {
    public static final int LOADING_TYPE_NORMAL = 0;//正常的刷新不会很快就加载完成即使加载完成也不隐藏
    public static final int LOADING_TYPE_FAILED = 1;//表示加载失败
    public static final int LOADING_TYPE_EMPTY = 2;//表示加载完成数据为空
    public static final int LOADING_TYPE_SUCCESS = 3;//表示加载完成数据不为空此时不显示loading会隐藏自己

    private ImageView gifImageView;
    private TextView loadingText;
    private Button retryButton;
    private LoadingListener loadingListener;
    //默认都normal
    private int type = LOADING_TYPE_NORMAL;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    /**
     * Sets the type before init, so the first setLoadingType call uses it; the XML constructors
     * always start as normal.
     */
    public LoadingView(Context context, int type) {
        super(context);
        this.type = type;
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ao, this);
        loadingText = (TextView) findViewById(R.id.g2);
        gifImageView = (ImageView) findViewById(R.id.g1);
        retryButton = (Button) findViewById(R.id.g3);
        setLoadingType(type);
    }

    /**
     * Changes only the field, so a tap reaches this listener only while the wrapper from
     * setRetryListener(OnClickListener) is on the button, since that wrapper reads the field at
     * tap time.
     */
    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * 设置loading类型
     *
     * @param type
     */
    public void setLoadingType(int type) {
        // Stays -1 for the success type, because that case only hides the view.
        int loadingResId = -1;
        String loadingTextString = getResources().getString(R.string.gi);

        switch (type) {
            case LOADING_TYPE_NORMAL:
                setVisibility(VISIBLE);
                loadingTextString = getContext().getResources().getString(R.string.gi);
                retryButton.setVisibility(GONE);
                loadingResId = R.drawable.bm;
                break;
            case LOADING_TYPE_FAILED:
                setVisibility(VISIBLE);
                loadingTextString = getContext().getResources().getString(R.string.gt);
                retryButton.setVisibility(VISIBLE);
                loadingResId = R.drawable.gy;
                break;
            case LOADING_TYPE_EMPTY:
                setVisibility(VISIBLE);
                loadingTextString = getContext().getResources().getString(R.string.dg);
                retryButton.setVisibility(GONE);
                loadingResId = R.drawable.hg;
                break;
            case LOADING_TYPE_SUCCESS:
                setVisibility(GONE);
                break;
        }

        try {
            // Only the normal-loading drawable is started as an animation, and the cast assumes
            // that drawable is an AnimationDrawable. Any exception in this block also skips the
            // text update, since setText comes after the drawable calls.
            if (loadingResId == R.drawable.bm) {
                gifImageView.setImageResource(R.drawable.bm);
                ((AnimationDrawable) gifImageView.getDrawable()).start();
            } else {
                gifImageView.setImageDrawable(getResources().getDrawable(loadingResId));
            }
            loadingText.setText(loadingTextString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册重试按钮的监听
     *
     * @param listener
     */
    public void setRetryListener(OnClickListener listener) {
        // The wrapper runs the given click listener and then whatever LoadingListener the field
        // holds when the tap happens, so a single tap can notify both.
        final OnClickListener clickListener = listener;
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                if (loadingListener != null) {
                    loadingListener.onRetry();
                }
            }
        });
    }

    /**
     * 注册自定义回调
     *
     * @param listener
     */
    public void setRetryListener(LoadingListener listener) {
        // Replaces both the stored LoadingListener and the button's click handler, so a click
        // listener given to the other overload is no longer called.
        this.loadingListener = listener;
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingListener != null) {
                    loadingListener.onRetry();
                }
            }
        });
    }

    public interface LoadingListener {
        void onRetry();
    }
}
