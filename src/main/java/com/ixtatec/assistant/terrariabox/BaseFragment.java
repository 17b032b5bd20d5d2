/*
 * Defers a fragment's setup until its view exists and it has first been shown in a pager. lazyLoad
 * must be called twice, once from onActivityCreated and once from the first
 * setUserVisibleHint(true), in either order. Only the second call runs initViews, initData and
 * initListener. Later visibility changes, and resumes while visible, go to onVisible instead.
 */
package com.ixtatec.assistant.terrariabox;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 处理ViewPager预加相邻Fragment的懒加载
 */

public abstract class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    public Context context;
    private boolean isFirstResume = true;
    private boolean isFirstVisible = true;
    private boolean isFirstHidden = true;
    /**
     * False until the first lazyLoad call. The second call finds it true and runs the init hooks,
     * so without a setUserVisibleHint(true) they never run.
     */
    private boolean isViewInited;

    private View rootView;

    /**
     * 获取布局Id
     */
    public abstract int getLayoutId();

    /**
     * 获取控件
     *
     * @param id
     */
    public final View findViewById2(int id) {
        // rootView is null before onCreateView, so calls made earlier throw.
        return rootView.findViewById(id);
    }

    public abstract void initViews(final View rootView);

    public abstract void initData();

    public abstract void initListener();

    /**
     * 相当于Activity的onResume.
     */
    public void onVisible() {

    }

    private synchronized void lazyLoad() {
        if (isViewInited) {
            initViews(rootView);
            initData();
            initListener();
        } else {
            isViewInited = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 is rejected. The view is inflated with attachToRoot false because the
        // fragment manager adds it to the container.
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            throw new RuntimeException("you should set layout to " + getClass().getName() + " fragment");
        }
        context = rootView.getContext();
        setHasOptionsMenu(true);
        getFragmentManager();
        getFragmentManager();
        getResources();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean userVisibleHinit = getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because first display is handled by lazyLoad. Later resumes
        // call onVisible only while the hint says visible.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                lazyLoad();
            } else {
                onVisible();
            }
        } else {
            if (isFirstHidden) {
                isFirstHidden = false;
            }
        }
    }
}
