package com.ixtatec.assistant.widgets.refreshview.smileyloadingview;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Header for XRefreshView: a plain indeterminate spinner.
 */
public class SmileyHeaderView extends ProgressBar {

    public SmileyHeaderView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
