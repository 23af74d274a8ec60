package com.ironsource.adqualitysdk.sdk.network;

/** State of ViewTouchMonitor's block decoder (state only). */
final class TeaCipher {

    static final Object monitor = new Object();
    static int cursor;
}
