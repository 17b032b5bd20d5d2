/*
 * Interface with a no-argument start and stop, both returning nothing.
 */
package com.ixtatec.assistant;

public interface Startable {
    void start();

    void stop();
}
