package com.ironsource.adqualitysdk.sdk.network;

/** Writes this part's errors to the system log. */
final class Log {

    static void error(String tag, String message, Throwable error) {
        android.util.Log.e(tag, message, error);
    }
}
