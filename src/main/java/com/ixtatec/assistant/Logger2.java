/*
 * Static logging helper that prefixes each message with the caller's simple class name, method and
 * line, plus an optional global tag. Each level has its own switch, and all are off by default.
 * debug and warn go to a LogPrinter when one is set and otherwise to android.util.Log, while info
 * and error always use Log. The varargs overloads build the message first and then delegate.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;
import android.util.Log;

public class Logger2 {
    public static boolean debugEnabled;
    public static boolean errorEnabled;
    public static boolean fileLogEnabled;
    public static boolean infoEnabled;
    /**
     * When set, takes debug and warn output instead of Log; info and error never go through it.
     */
    public static LogPrinter printer;
    public static String tag;
    public static boolean verboseEnabled;
    public static boolean warnEnabled;

    public interface LogPrinter {
        void debug(String formatTag, String message);

        void warn(String formatTag, String message);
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
        // Stops at the last frame, so the index stays in range even if every remaining frame
        // belongs to Logger2.
        while (index < stack.length - 1 && Logger2.class.getName().equals(stack[index].getClassName())) {
            index++;
        }
        return stack[index];
    }

    private static String formatTag(StackTraceElement stackTraceElement) {
        String className = stackTraceElement.getClassName();
        String format = String.format("%s.%s(L:%d)", className.substring(className.lastIndexOf(".") + 1), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
        return !TextUtils.isEmpty(tag) ? tag + ":" + format : format;
    }

    public static void debug(String message) {
        if (debugEnabled) {
            String formatTag = formatTag(getCallerElement());
            if (printer != null) {
                printer.debug(formatTag, message);
            } else {
                Log.d(formatTag, message);
            }
        }
    }

    public static void warn(String message) {
        if (warnEnabled) {
            String formatTag = formatTag(getCallerElement());
            if (printer != null) {
                printer.warn(formatTag, message);
            } else {
                Log.w(formatTag, message);
            }
        }
    }

    /** Formats like String.format when the text has a format specifier, else joins the text and the arguments. */
    static String format(String message, Object... args) {
        // For example, ("x=", 3) has no % and returns "x= 3", while ("x=%d", 3) returns "x=3"; a %
        // that is not a valid specifier makes String.format throw, and a null message with
        // arguments gives "null" followed by them.
        if (args == null || args.length == 0) {
            return message;
        }
        if (message != null && message.contains("%")) {
            return String.format(message, args);
        }
        StringBuilder builder = new StringBuilder(String.valueOf(message));
        for (Object arg : args) {
            builder.append(' ').append(arg);
        }
        return builder.toString();
    }

    public static void debug(String message, Object... args) {
        if (debugEnabled) {
            // The flag is checked before formatting, so disabled debug logging skips the
            // formatting work.
            debug(format(message, args));
        }
    }

    public static void d(String message, Object... args) {
        debug(message, args);
    }

    public static void log(String message, Object... args) {
        debug(message, args);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void info(String message, Object... args) {
        if (infoEnabled) {
            Log.i(formatTag(getCallerElement()), format(message, args));
        }
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void warn(String message, Object... args) {
        // Formats even when warn is disabled; the flag is checked only in warn(String).
        warn(format(message, args));
    }

    public static void error(String message, Object... args) {
        if (errorEnabled) {
            Log.e(formatTag(getCallerElement()), format(message, args));
        }
    }
}
