package com.ixtatec.assistant;

/**
 * Configuration of the sandbox: the listener the sandbox engine asks its host for
 * (BoxApplication.getConfigListener).
 */
public class ConfigPreferences {

    public interface ConfigListener {
    }
}
