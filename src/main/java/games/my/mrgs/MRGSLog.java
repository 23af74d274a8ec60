package games.my.mrgs;

import android.util.Log;

public final class MRGSLog {
    private static final String TAG = "MRGService";

    private MRGSLog() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void vp(String message) {
        Log.v(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Logs the name of the method that called it.
     */
    public static void function() {
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 3) {
            Log.d(TAG, stack[3].getClassName() + "#" + stack[3].getMethodName());
        }
    }
}
