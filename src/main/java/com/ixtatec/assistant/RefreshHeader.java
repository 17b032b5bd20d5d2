/*
 * Contract for a pull-to-refresh header view: state callbacks for normal, ready, refreshing and
 * finished, plus movement, the refresh time and visibility.
 */
package com.ixtatec.assistant;

public interface RefreshHeader {
    int getHeaderHeight();

    void hide();

    void onHeaderMove(double d, int i, int i2);

    void onStateFinish(boolean z);

    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void setRefreshTime(long time);

    void show();
}
