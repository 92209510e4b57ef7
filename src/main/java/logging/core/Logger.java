/*
 * Static logging facade with a private constructor. Each method maps to Timber's d, i, w or e
 * level and passes the throwable first, as Timber expects. When no tree is planted, messages are
 * dropped.
 */
package logging.core;

import timber.log.Timber;

/**
 * The SDK's logging facade; writes through Timber, so the planted trees receive the output.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String message) {
        // With no arguments, Timber does not format the message, so a percent sign in it is
        // printed as is.
        Timber.d(message);
    }

    public static void log(String message, Throwable t) {
        Timber.d(t, message);
    }

    public static void log(Throwable t, String message) {
        Timber.d(t, message);
    }

    public static void logException(String message, Throwable t) {
        Timber.e(t, message);
    }

    public static void debug(String message, Object... args) {
        // The arguments are applied to the message with String.format whenever any are given.
        Timber.d(message, args);
    }

    public static void debug(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(String message, Throwable t) {
        Timber.e(t, message);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
