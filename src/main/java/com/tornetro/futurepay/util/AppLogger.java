/*
 * Offers tag-and-message logging calls at three levels plus one for exceptions. Every body is
 * empty, so a call costs only the evaluation of its arguments and writes nothing.
 */
package com.tornetro.futurepay.util;

/**
 * Logging methods that discard their arguments.
 */

public class AppLogger {

    public static void logError(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logException(String tag, String message, Exception e) {
    }
}
