package com.ironsource.adqualitysdk.sdk.network;

/** Reports an error this part caught; a fatal one is logged at the highest priority. */
final class ErrorLogger {

    static void report(String tag, String message, Throwable error, boolean fatal) {
        android.util.Log.println(fatal ? android.util.Log.ASSERT : android.util.Log.ERROR, tag,
                message + '\n' + android.util.Log.getStackTraceString(error));
    }
}
