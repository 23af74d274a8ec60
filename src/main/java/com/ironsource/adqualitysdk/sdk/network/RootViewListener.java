package com.ironsource.adqualitysdk.sdk.network;

import android.view.View;

/** Told by RootViewTracker as a window's root view is added or removed. */
interface RootViewListener {

    void onViewAdded(View view);

    void onViewRemoved(View view);
}
