package games.my.mrgs.notifications.internal;

/**
 * Whether the app may post notifications, and whether to show the user why it asks.
 */
public interface MRGSNotificationSettings {

    enum AuthorizationStatus {
        NOT_DETERMINED,
        AUTHORIZED,
        DENIED
    }

    AuthorizationStatus getAuthorizationStatus();

    boolean shouldShowRequestRationale();
}
