package com.ironsource.adqualitysdk.sdk.network;

/** State of NetworkChangeReceiver's string decoder (state only). */
final class StringDecoderState {

    static final Object lock = new Object();
    static int multiplier;
    static int index;
}
