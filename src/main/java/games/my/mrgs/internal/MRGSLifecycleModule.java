package games.my.mrgs.internal;

import android.app.Activity;

/**
 * A module that follows the app's activities: onAppStart comes with the first started activity,
 * onStart with every started one.
 */
public abstract class MRGSLifecycleModule implements MRGSModule {

    public void onAppStart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }
}
