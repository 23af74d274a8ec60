package com.ironsource.adqualitysdk.sdk.network;

/** Writes this part's info and debug lines to the system log. */
final class Logger {

    static void info(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
