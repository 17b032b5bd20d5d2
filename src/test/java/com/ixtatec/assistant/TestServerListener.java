package com.ixtatec.assistant;

import boxserver.BoxServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the server stand-in once, before any test creates the app, and points the app's one host
 * setting ("box.server") at it. Surefire registers it as a JUnit listener.
 */
public class TestServerListener extends RunListener {
    private BoxServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = BoxServer.start(0);
        System.setProperty("box.server", server.getBaseUrl());
    }

    @Override
    public void testRunFinished(org.junit.runner.Result result) {
        server.stop();
    }
}
