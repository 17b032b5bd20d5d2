/*
 * Small RecyclerView and view helpers: a scroll duration from a distance, the first completely
 * visible position for the three stock layout managers, the screen size, and detaching a view from
 * its parent.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class RecyclerViewUtils {
    /**
     * The duration is 200 for each whole i2 of distance plus a base of 200, capped at 500; for
     * example, distance 300 and i2 600 give (0.5 + 1) * 200 = 300. Zero distance returns 0.
     */
    public static int calcScrollDuration(int distance, int i2) {
        int min = (int) (((((float) Math.abs(distance)) / ((float) i2)) + 1.0f) * 200.0f);
        if (distance == 0) {
            return 0;
        }
        return Math.min(min, 500);
    }

    /**
     * Returns Integer.MAX_VALUE if the array is empty or every span reports -1, meaning no
     * completely visible item.
     */
    private static int minIgnoringNegative(int[] positions) {
        int min = Integer.MAX_VALUE;
        for (int position : positions) {
            if (position != -1 && position < min) {
                min = position;
            }
        }
        return min;
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        return new Point(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
    }

    public static String formatString(String format, int value) {
        return String.format(format, value);
    }

    /**
     * A null view, or one without a parent, is left as it is.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
    }

    public static boolean hasHeaderScrolled(RecyclerView recyclerView) {
        // True once the first completely visible item is past position 0, meaning the header row
        // is no longer fully visible; always false for other adapter types.
        return (recyclerView.getAdapter() instanceof HeaderFooterAdapter) && findFirstVisiblePosition(recyclerView) > 0;
    }

    public static int findFirstVisiblePosition(RecyclerView recyclerView) {
        int findFirstCompletelyVisibleItemPosition;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            findFirstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            findFirstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(positions);
            // A staggered grid reports one position per span, and the smallest valid one is used.
            findFirstCompletelyVisibleItemPosition = minIgnoringNegative(positions);
        } else {
            // Any other layout manager throws, so callers must use one of these three.
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
        return findFirstCompletelyVisibleItemPosition;
    }
}
