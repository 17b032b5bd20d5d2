package com.ixtatec.assistant;

import com.ixtatec.assistant.sdk.bean.ConfigBean;

/**
 * Process-wide mutable settings in static fields. config starts null, so readers must allow for
 * that.
 */
public class AppConfig2 {
    /**
     * app primary channel
     */
    public static String primaryChannel = "gp";
    /**
     * app secondary channel
     */
    public static String secondaryChannel = "amazon";
    /**
     * if ad enable
     */
    public static boolean adEnabled = false;
    /**
     * if debug mode
     */
    public static boolean debugMode = false;

    public static String terrariaPackage = "com.and.games505.TerrariaPaid";

    /**
     * config data
     */
    public static ConfigBean.ConfigData config = null;
}
