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

    // Index 4 is the frame of the code that called debug() or warn(); frames of the other
    // methods of this class that pass their call on are skipped.
    public static StackTraceElement getCallerElement() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int index = 4;
        while (index < stack.length - 1 && Logger2.class.getName().equals(stack[index].getClassName())) {
            index++;
        }
        return stack[index];
    }

    private static String formatTag(StackTraceElement stackTraceElement) {
        String className = stackTraceElement.getClassName();
        String format = String.format("%s.%s(L:%d)", className.substring(className.lastIndexOf(".") + 1), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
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

    /** Formats like String.format when the text has a format specifier, else joins the text and the arguments. */
    static String format(String str, Object... args) {
        if (args == null || args.length == 0) {
            return str;
        }
        if (str != null && str.contains("%")) {
            return String.format(str, args);
        }
        StringBuilder builder = new StringBuilder(String.valueOf(str));
        for (Object arg : args) {
            builder.append(' ').append(arg);
        }
        return builder.toString();
    }

    public static void debug(String str, Object... args) {
        if (debugEnabled) {
            debug(format(str, args));
        }
    }

    public static void d(String str, Object... args) {
        debug(str, args);
    }

    public static void log(String str, Object... args) {
        debug(str, args);
    }

    public static void logDebug(String str) {
        debug(str);
    }

    public static void info(String str, Object... args) {
        if (infoEnabled) {
            Log.i(formatTag(getCallerElement()), format(str, args));
        }
    }

    public static void logInfo(String str) {
        info(str);
    }

    public static void warn(String str, Object... args) {
        warn(format(str, args));
    }

    public static void error(String str, Object... args) {
        if (errorEnabled) {
            Log.e(formatTag(getCallerElement()), format(str, args));
        }
    }
}
