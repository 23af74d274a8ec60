package com.ironsource.adqualitysdk.sdk.network;

/** Told by NetworkChangeReceiver when the network is connected. */
public interface NetworkListener {

    void onConnected();
}
