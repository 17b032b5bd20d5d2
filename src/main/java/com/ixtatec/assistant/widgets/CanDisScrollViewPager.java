package com.ixtatec.assistant.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The main screen's pager ("can disable scroll"); the app uses it as a plain ViewPager. */
public class CanDisScrollViewPager extends ViewPager {

    public CanDisScrollViewPager(Context context) {
        super(context);
    }

    public CanDisScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
