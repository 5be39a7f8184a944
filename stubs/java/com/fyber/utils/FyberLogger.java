// Stand-in for the Fyber SDK (com.fyber, not served by any registry here): only the members the
// app calls. No offer wall is available: a request reports onAdNotAvailable.
package com.fyber.utils;

/** Turns the SDK's logging on or off. */
public final class FyberLogger {

    private static boolean enabled;

    private FyberLogger() {
    }

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }
}
