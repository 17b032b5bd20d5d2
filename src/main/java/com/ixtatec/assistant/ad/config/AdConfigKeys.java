package com.ixtatec.assistant.ad.config;

/**
 * The ad places (position ids) of the app. AdCache loads ads ahead for the first 14 and keeps a
 * stored config only when it holds a policy for each.
 */
public final class AdConfigKeys {

    public static final String[] POSITION_IDS = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14"
    };

    private AdConfigKeys() {
    }
}
