package com.ironsource.adqualitysdk.sdk.network;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** View helpers of this part. */
final class ViewUtils {

    /** The activity a view's context is or wraps, or null if it is in none. */
    static Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
