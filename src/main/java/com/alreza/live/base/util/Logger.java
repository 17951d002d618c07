/*
 * Writes every line under the tag "DollLive". The many aliases route to the five Log levels;
 * debug, debugFormat, log and logFormat all go through d. Messages are formatted only when
 * arguments are given.
 */
package com.alreza.live.base.util;

import android.util.Log;

/**
 * Log lines under one tag; messages are String.format patterns with their arguments.
 */
public class Logger {

    private static final String TAG = "DollLive";

    private static String format(String msg, Object... args) {
        // With no args the message passes unchanged, so a message containing '%' logs as it is;
        // d("a %s", "b") logs "a b".
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void v(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        d(msg, args);
    }

    public static void debugFormat(String msg, Object... args) {
        d(msg, args);
    }

    public static void log(String msg, Object... args) {
        d(msg, args);
    }

    public static void logFormat(String msg, Object... args) {
        d(msg, args);
    }

    public static void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        i(msg, args);
    }

    public static void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /**
     * A Throwable is logged with its stack trace; anything else, null included, is logged as its
     * String.valueOf text.
     */
    public static void error(Object error) {
        if (error instanceof Throwable) {
            Log.e(TAG, String.valueOf(error), (Throwable) error);
        } else {
            Log.e(TAG, String.valueOf(error));
        }
    }
}
