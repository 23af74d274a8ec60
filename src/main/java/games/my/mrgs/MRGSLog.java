/*
 * Writes the service's debug, verbose and error lines to the Android log under one tag.
 */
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
        // Finds this class's frame and logs the next one: stack[0] is getStackTrace and stack[1]
        // is function(), so stack[2], the caller, is logged, and nothing is logged when no frame
        // matches.
        for (int i = 0; i < stack.length - 1; i++) {
            if (stack[i].getClassName().equals(MRGSLog.class.getName())) {
                Log.d(TAG, stack[i + 1].getClassName() + "#" + stack[i + 1].getMethodName());
                return;
            }
        }
    }
}
