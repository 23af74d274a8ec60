package games.my.mrgs.firebase;

import games.my.mrgs.firebase.internal.FirebaseAnalyticsImpl;

/**
 * Reports the app's start and its validated purchases to Firebase Analytics.
 */
public abstract class MRGSFirebaseAnalytics {
    private static final MRGSFirebaseAnalytics INSTANCE = new FirebaseAnalyticsImpl();

    /**
     * The one instance, a FirebaseAnalyticsImpl.
     */
    public static MRGSFirebaseAnalytics getInstance() {
        return INSTANCE;
    }
}
