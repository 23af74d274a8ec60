package com.ironsource.adqualitysdk.sdk.network;

import android.app.Activity;

/** Chooses how touches are watched: an overlay for views in an activity, touch hooks for views in none. */
final class ActivityFilter {

    private static final ActivityFilter defaultFilter = new ActivityFilter();

    static ActivityFilter getDefault() {
        return defaultFilter;
    }

    boolean usesOverlay(Activity activity) {
        return activity != null;
    }

    boolean usesTouchHooks(Activity activity) {
        return activity == null;
    }
}
