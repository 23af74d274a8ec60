package games.my.mrgs.notifications;

/**
 * Holds the app's delegate for remote notifications, and the types the center hands delegates and
 * listeners through.
 */
public final class MRGSPushNotificationHandler {
    private static volatile MRGSPushNotificationDelegate delegate;

    private MRGSPushNotificationHandler() {
    }

    public static void setDelegate(MRGSPushNotificationDelegate notificationDelegate) {
        delegate = notificationDelegate;
    }

    public static MRGSPushNotificationDelegate getDelegate() {
        return delegate;
    }

    /** The app's delegate for single notifications. */
    public interface MRGSPushNotificationDelegate {
    }

    /** The app's delegate for grouped notifications. */
    public interface MRGSPushNotificationGroupDelegate {
    }

    /** Asked by the app whether a notification is shown. */
    public interface OnShouldShowNotificationListener {
    }

    /** Stands for the delegate the app sets later. */
    public static final class MRGSPushNotificationDelegateWrappter implements MRGSPushNotificationDelegate {
        private volatile MRGSPushNotificationDelegate delegate;

        public void setDelegate(MRGSPushNotificationDelegate delegate) {
            this.delegate = delegate;
        }
    }

    /** Stands for the group delegate the app sets later. */
    public static final class MRGSPushNotificationGroupDelegateWrapper implements MRGSPushNotificationGroupDelegate {
        private volatile MRGSPushNotificationGroupDelegate delegate;

        public void setDelegate(MRGSPushNotificationGroupDelegate delegate) {
            this.delegate = delegate;
        }
    }

    /** Hands permission results on to the listener the app set, if any. */
    public static final class MRGSNotificationPermissionListenerWrapper implements MRGSNotificationPermissionListener {
        private volatile MRGSNotificationPermissionListener listener;

        public void setListener(MRGSNotificationPermissionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGrandNotificationsResult(boolean granted) {
            final MRGSNotificationPermissionListener current = listener;
            if (current != null) {
                current.onGrandNotificationsResult(granted);
            }
        }
    }
}
