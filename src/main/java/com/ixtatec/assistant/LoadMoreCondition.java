/*
 * Lets a list say whether another page can be loaded.
 */
package com.ixtatec.assistant;

public interface LoadMoreCondition {
    boolean canLoadMore();
}
