package com.ixtatec.assistant.sandbox;

import android.content.Context;

import com.ixtatec.assistant.ConfigPreferences;

/**
 * Creates the configuration listener the sandbox engine asks its host for. The app changes no
 * engine setting, so the listener has nothing to answer.
 */
public class SandboxFactory {

    public static ConfigPreferences.ConfigListener create(Context context) {
        return new ConfigPreferences.ConfigListener() {
        };
    }
}
