package com.ironsource.adqualitysdk.sdk.network;

import android.view.MotionEvent;
import android.view.View;

/** A touch listener that reports each event to its listener and leaves the event to the view. */
final class TouchProxy implements View.OnTouchListener {

    /** Told of each touch event on a hooked view. */
    interface Listener {

        boolean onProxyTouch(TouchProxy touchProxy, View view, MotionEvent motionEvent);
    }

    private final Listener listener;

    TouchProxy(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        listener.onProxyTouch(this, view, motionEvent);
        return false;
    }
}
