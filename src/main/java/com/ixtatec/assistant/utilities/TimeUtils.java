package com.ixtatec.assistant.utilities;

import java.util.Locale;

/** Time text for the sign-in page's countdown. */
public class TimeUtils {

    /** ms left as HH:mm:ss; hours are not wrapped, negative counts as zero. */
    public static String formatCountDown(long ms) {
        long seconds = Math.max(0L, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
