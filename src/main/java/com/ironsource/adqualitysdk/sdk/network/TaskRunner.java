package com.ironsource.adqualitysdk.sdk.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs this part's tasks on a background thread or on the main thread. */
final class TaskRunner {

    private static final ExecutorService background = Executors.newSingleThreadExecutor();

    /** Runs the task on the background thread; what it throws goes to that thread's handler. */
    static void execute(Task task) {
        background.execute(task);
    }

    /** Runs the task on the background thread; what it throws is kept in the returned future. */
    static Future<?> submit(Task task) {
        return background.submit(task);
    }

    /** Runs the task on the main thread. */
    static void post(Task task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
