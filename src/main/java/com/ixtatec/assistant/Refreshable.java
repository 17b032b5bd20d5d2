/*
 * Single action a component exposes so that others can trigger its refresh.
 */
package com.ixtatec.assistant;

public interface Refreshable {
    void refresh();
}
