package com.ironsource.adqualitysdk.sdk.network;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

/** View helpers of this part. */
final class ViewUtils {

    /**
     * The activity a view's context is or wraps, else, for a group, its first child's (an activity
     * window's root has a context of its own), or null if it is in none.
     */
    static Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            return findActivity(((ViewGroup) view).getChildAt(0));
        }
        return null;
    }
}
