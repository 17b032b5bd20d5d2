package com.ixtatec.assistant;

import android.text.TextUtils;
import android.util.Log;

public class Logger2 {
    /**
     * All flags start off, so debug and warn print nothing until they are turned on.
     */
    public static boolean debugEnabled;
    public static boolean errorEnabled;
    public static boolean fileLogEnabled;
    public static boolean infoEnabled;
    /**
     * When set, it receives output in place of android.util.Log.
     */
    public static LogPrinter printer;
    public static String tag;
    public static boolean verboseEnabled;
    public static boolean warnEnabled;

    public interface LogPrinter {
        void debug(String str, String str2);

        void warn(String str, String str2);
    }

    static {
        tag = "";
        debugEnabled = false;
        verboseEnabled = false;
        infoEnabled = false;
        errorEnabled = false;
        warnEnabled = false;
        fileLogEnabled = false;
    }

    // Index 4 is the frame of the code that called debug() or warn()
    public static StackTraceElement getCallerElement() {
        // Correct only when called straight from debug or warn; any other call path picks a
        // different frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String formatTag(StackTraceElement stackTraceElement) {
        String className = stackTraceElement.getClassName();
        String format = String.format("%s.%s(L:%d)", new Object[]{className.substring(className.lastIndexOf(".") + 1), stackTraceElement.getMethodName(), Integer.valueOf(stackTraceElement.getLineNumber())});
        // With tag "app" the result is "app:Bar.run(L:42)".
        return !TextUtils.isEmpty(tag) ? tag + ":" + format : format;
    }

    public static void debug(String str) {
        if (debugEnabled) {
            String formatTag = formatTag(getCallerElement());
            if (printer != null) {
                printer.debug(formatTag, str);
            } else {
                Log.d(formatTag, str);
            }
        }
    }

    public static void warn(String str) {
        if (warnEnabled) {
            String formatTag = formatTag(getCallerElement());
            if (printer != null) {
                printer.warn(formatTag, str);
            } else {
                Log.w(formatTag, str);
            }
        }
    }
}
