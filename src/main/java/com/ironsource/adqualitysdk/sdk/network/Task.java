package com.ironsource.adqualitysdk.sdk.network;

/** A unit of work for TaskRunner: running it calls execute(), which does nothing unless overridden. */
abstract class Task implements Runnable {

    @Override
    public void run() {
        execute();
    }

    public void execute() {
    }
}
