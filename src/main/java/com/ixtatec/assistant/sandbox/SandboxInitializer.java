package com.ixtatec.assistant.sandbox;

import android.content.Context;

/**
 * Prepares the sandbox once its service answers (called on BoxApplication's sandbox thread).
 * The sandbox needs nothing from the app before a game is launched, so there is nothing to do yet.
 */
public class SandboxInitializer {

    public static void init(Context context) {
    }
}
