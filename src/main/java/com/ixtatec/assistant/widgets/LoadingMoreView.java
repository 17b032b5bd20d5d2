/*
 * Shows a footer for loading more items in one of four states (loading, finished, failed, empty)
 * or shows nothing. init inflates the layout, setupView caches the four sub-layouts and their
 * titles, and then the starting mode is applied. setDisplayMode switches visibility and records
 * the mode that getDisplayMode and isLoading report. The text setters return this so that calls
 * can be chained.
 */
package com.ixtatec.assistant.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtatec.assistant.toolbox.terra.R;

public class LoadingMoreView extends FrameLayout {
    /**
     * These are the modes setDisplayMode accepts; any other int is ignored there.
     */
    public static final int DISPLAY_MODE_NONE = 0;
    public static final int DISPLAY_MODE_LOADING = 1;
    public static final int DISPLAY_MODE_FINISH = 2;
    public static final int DISPLAY_MODE_FAILED = 3;
    public static final int DISPLAY_MODE_EMPTY = 4;

    private View mToalLayout, mLoadingMoreLayout, mLoadingFinishLayout, mLoadingFailLayout, mEmptyLayout;
    private ProgressBar mProgressBar;
    private TextView mTvLoadingMoreTitle, mTvLoadFinishTitle, mTvLoadFailedTitle, mTvEmptyTitle;
    /**
     * Starts at NONE, so a new view shows none of the four layouts.
     */
    private int mDisplayMode = 0;
    private OnClickListener mOnClickFailedLayoutListener;

    public LoadingMoreView(Context context) {
        super(context);
        init(context);
    }

    public LoadingMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with no parent, so it is added afterwards with explicit
        // full-width, content-height params.
        mToalLayout = LayoutInflater.from(context).inflate(R.layout.cd, null);
        addView(mToalLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setupView();
        // Must run after setupView, because setDisplayMode dereferences the layout fields that
        // setupView assigns.
        setDisplayMode(mDisplayMode);
    }

    private void setupView() {
        mLoadingMoreLayout = mToalLayout.findViewById(R.id.lf);
        mLoadingFinishLayout = mToalLayout.findViewById(R.id.li);
        mLoadingFailLayout = mToalLayout.findViewById(R.id.lk);
        mEmptyLayout = mToalLayout.findViewById(R.id.lm);
        mProgressBar = (ProgressBar) mToalLayout.findViewById(R.id.lg);
        mTvLoadingMoreTitle = (TextView) mToalLayout.findViewById(R.id.lh);
        mTvLoadFinishTitle = (TextView) mToalLayout.findViewById(R.id.lj);
        mTvLoadFailedTitle = (TextView) mToalLayout.findViewById(R.id.ll);
        mTvEmptyTitle = (TextView) mToalLayout.findViewById(R.id.ln);
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public boolean isLoading() {
        return mDisplayMode == DISPLAY_MODE_LOADING;
    }

    /**
     * Each known mode sets all four layouts, so the result never depends on the previous mode.
     */
    public void setDisplayMode(int mode) {
        switch (mode) {
            case DISPLAY_MODE_NONE:
                // Hide all layouts
                mLoadingMoreLayout.setVisibility(GONE);
                mLoadingFinishLayout.setVisibility(GONE);
                mLoadingFailLayout.setVisibility(GONE);
                mEmptyLayout.setVisibility(GONE);
                break;
            case DISPLAY_MODE_LOADING:
                // Show loadding layout
                mLoadingFinishLayout.setVisibility(GONE);
                mLoadingFailLayout.setVisibility(GONE);
                mLoadingMoreLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(GONE);
                break;
            case DISPLAY_MODE_FINISH:
                // Show load finish
                mLoadingFailLayout.setVisibility(GONE);
                mLoadingMoreLayout.setVisibility(GONE);
                mLoadingFinishLayout.setVisibility(VISIBLE);
                mEmptyLayout.setVisibility(GONE);
                break;
            case DISPLAY_MODE_FAILED:
                // Show failed layout
                mLoadingMoreLayout.setVisibility(GONE);
                mLoadingFinishLayout.setVisibility(GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(GONE);
                break;
            case DISPLAY_MODE_EMPTY:
                // Show empty
                mLoadingFinishLayout.setVisibility(GONE);
                mLoadingFailLayout.setVisibility(GONE);
                mLoadingMoreLayout.setVisibility(GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                break;
            default:
                // An unknown mode returns before mDisplayMode is stored, so both the views and the
                // recorded mode stay unchanged. For example, setDisplayMode(7) while loading keeps
                // isLoading() true.
                return;
        }
        mDisplayMode = mode;
    }


    /**
     * RecyclerView丢定加载更多失败时显示的文本内容
     *
     * @param resId
     * @return
     */
    public LoadingMoreView setLoadFailedText(int resId) {
        // Resolves the string resource and delegates to the CharSequence overload; an id that does
        // not exist makes getString throw.
        setLoadFailedText(getResources().getString(resId));
        return this;
    }

    /**
     * RecyclerView丢定加载更多失败时显示的文本内容
     *
     * @param text
     * @return
     */
    public LoadingMoreView setLoadFailedText(CharSequence text) {
        mTvLoadFailedTitle.setText(text);
        return this;
    }

    /**
     * RecyclerView丢定加载更多完成时显示的文本内容
     *
     * @param resId
     * @return
     */
    public LoadingMoreView setLoadFinishText(int resId) {
        // Uses the same resolve-and-delegate pattern as setLoadFailedText(int).
        setLoadFinishText(getResources().getString(resId));
        return this;
    }

    /**
     * RecyclerView丢定加载更多完成时显示的文本内容
     *
     * @param text
     * @return
     */
    public LoadingMoreView setLoadFinishText(CharSequence text) {
        mTvLoadFinishTitle.setText(text);
        return this;
    }


    /**
     * RecyclerView丢定加载更多时显示的文本内容
     *
     * @param resId
     * @return
     */
    public LoadingMoreView setLoadingMoreText(int resId) {
        // Uses the same resolve-and-delegate pattern as setLoadFailedText(int).
        setLoadingMoreText(getResources().getString(resId));
        return this;
    }

    /**
     * RecyclerView丢定加载更多时显示的文本内容
     *
     * @param text
     * @return
     */
    public LoadingMoreView setLoadingMoreText(CharSequence text) {
        mTvLoadingMoreTitle.setText(text);
        return this;
    }


    /**
     * The listener goes straight onto the failed layout, so it can fire only while
     * DISPLAY_MODE_FAILED keeps that layout visible.
     */
    public void setOnClickFailedLayoutListener(OnClickListener listener) {
        mLoadingFailLayout.setOnClickListener(listener);
    }


}
