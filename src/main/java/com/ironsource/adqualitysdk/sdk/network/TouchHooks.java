package com.ironsource.adqualitysdk.sdk.network;

import android.view.View;

/** Hooks a view's touches through a TouchProxy (it takes the place of the view's touch listener). */
final class TouchHooks {

    static void install(View view, TouchProxy.Listener listener) {
        view.setOnTouchListener(new TouchProxy(listener));
    }
}
