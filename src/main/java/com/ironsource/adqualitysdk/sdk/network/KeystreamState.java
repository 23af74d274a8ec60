package com.ironsource.adqualitysdk.sdk.network;

/** State of NetworkChangeReceiver's keystream decoder (state only). */
final class KeystreamState {

    static final Object lock = new Object();
    static int index;
    static char value;
}
