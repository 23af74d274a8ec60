package com.ironsource.adqualitysdk.sdk.network;

/** The state of this part; nothing in it stops the part, so it stays running. */
final class SdkState {

    private static final SdkState current = new SdkState();
    private volatile boolean stopped;

    static SdkState current() {
        return current;
    }

    boolean isStopped() {
        return stopped;
    }
}
