/*
 * Sends every library log call through one private print method, which writes to Android's log
 * only while debugMode is true; otherwise nothing is output. The overloads differ only in
 * priority, an optional tag (StatisticsAgent by default) and an optional throwable, whose stack
 * trace is added after a newline.
 */
package com.m4399.stat.report;

import android.util.Log;

/**
 * Log output of the stat library, printed only in debug mode (StatisticsAgent.setDebugMode).
 */
public class Logger {
    private static final String TAG = "StatisticsAgent";

    /**
     * Checked on every call, so switching it takes effect from the next log call on.
     */
    public static boolean debugMode = false;

    private static void print(int priority, String tag, String msg, Throwable t) {
        if (debugMode) {
            // A null message becomes an empty string, so the throwable-only overloads print just
            // the trace. With both null, an empty line is printed.
            Log.println(priority, tag, (msg == null ? "" : msg) + (t == null ? "" : "\n" + Log.getStackTraceString(t)));
        }
    }

    /**
     * Same output as info(msg).
     */
    public static void b(String msg) {
        print(Log.INFO, TAG, msg, null);
    }

    /**
     * Same output as warn(msg).
     */
    public static void c(String msg) {
        print(Log.WARN, TAG, msg, null);
    }

    /**
     * Same output as debug(msg).
     */
    public static void d(String msg) {
        print(Log.DEBUG, TAG, msg, null);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    /**
     * Prints only the stack trace of t, at debug priority.
     */
    public static void debug(String tag, Throwable t) {
        print(Log.DEBUG, tag, null, t);
    }

    public static void info(String msg) {
        print(Log.INFO, TAG, msg, null);
    }

    public static void info(String msg, Throwable t) {
        print(Log.INFO, TAG, msg, t);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        print(Log.INFO, tag, msg, t);
    }

    public static void warn(String msg) {
        print(Log.WARN, TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        print(Log.WARN, tag, msg, t);
    }

    public static void error(String msg) {
        print(Log.ERROR, TAG, msg, null);
    }

    public static void error(Throwable t) {
        print(Log.ERROR, TAG, null, t);
    }

    public static void error(String msg, Throwable t) {
        print(Log.ERROR, TAG, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    /**
     * log and logException both behave the same as error(t).
     */
    public static void log(Throwable t) {
        print(Log.ERROR, TAG, null, t);
    }

    public static void logException(Throwable t) {
        print(Log.ERROR, TAG, null, t);
    }
}
