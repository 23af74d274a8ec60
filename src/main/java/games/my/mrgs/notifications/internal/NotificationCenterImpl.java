/*
 * Keeps the built notification center in one static field and replaces it on each successful
 * build. The full initialize takes the app's params. The no-argument form lets code running
 * without the app's start, such as the local notification receiver, build a default center on
 * demand. isInitialized tells whether a center exists, and requestNotificationPermissionsIfNeed
 * needs one.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.notifications.MRGSNotificationCenter;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSNotificationPermissionListenerWrapper;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSPushNotificationDelegateWrappter;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegateWrapper;

/**
 * Holds the notification center once it is built.
 */
public final class NotificationCenterImpl {
    /**
     * Volatile so getCenter and isInitialized see a center built on another thread; a failed build
     * leaves the earlier value in place.
     */
    private static volatile NotificationCenterDefault center;

    private NotificationCenterImpl() {
    }

    public static MRGSNotificationCenter getCenter() {
        return center;
    }

    /**
     * Builds the center; false when it cannot be built (no notification icon).
     */
    static synchronized boolean initialize(Context context, MRGServiceParams params,
                                           Class<? extends NotificationDiagnosticInfo> cls,
                                           PushMessaging pushMessaging) {
        try {
            // Only IllegalStateException is caught; anything else the constructor throws reaches
            // the caller, and center is assigned only when the constructor returns.
            center = new NotificationCenterDefault(context, params, new MRGSPushNotificationDelegateWrappter(),
                    new OnShouldShowNotificationListenerWrapper(), new MRGSPushNotificationGroupDelegateWrapper(),
                    cls, pushMessaging, new MRGSNotificationPermissionListenerWrapper());
            return true;
        } catch (IllegalStateException e) {
            MRGSLog.error("NotificationCenterImpl could not initialize", e);
            return false;
        }
    }

    /**
     * The lazy form, for a process the app did not start: the app context and default params.
     */
    static boolean initialize() {
        // Not synchronized itself, but it goes through the synchronized overload, with the GOOGLE
        // platform and a null PushMessaging as defaults.
        return initialize(MRGService.getAppContext(), new MRGServiceParams(null, MRGSPlatform.GOOGLE),
                NotificationDiagnostic.class, null);
    }

    static boolean isInitialized() {
        return center != null;
    }

    /**
     * Throws NullPointerException if no initialize has succeeded yet.
     */
    static void requestNotificationPermissionsIfNeed() {
        center.requestNotificationPermissionsIfNeed();
    }
}
