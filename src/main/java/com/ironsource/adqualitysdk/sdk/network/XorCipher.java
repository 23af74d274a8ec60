package com.ironsource.adqualitysdk.sdk.network;

/** State of ViewTouchMonitor's rolling XOR decoder (state and buffer size only, no decoding). */
final class XorCipher {

    static final Object lock = new Object();
    static int position;
    static int counter;

    /** A blank buffer four chars longer than the input, for the decoder's header and text. */
    static char[] prepare(long key, char[] chars, int seed) {
        return new char[chars.length + 4];
    }
}
