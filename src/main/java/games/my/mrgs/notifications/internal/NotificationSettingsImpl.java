/*
 * An unchanging snapshot of the notification permission status and of whether to show the
 * rationale, fixed at construction. The getters only return those two values, so a later change
 * needs a new object.
 */
package games.my.mrgs.notifications.internal;

final class NotificationSettingsImpl implements MRGSNotificationSettings {
    private final AuthorizationStatus status;
    private final boolean shouldShowRequestRationale;

    NotificationSettingsImpl(AuthorizationStatus status, boolean shouldShowRequestRationale) {
        this.status = status;
        this.shouldShowRequestRationale = shouldShowRequestRationale;
    }

    @Override
    public AuthorizationStatus getAuthorizationStatus() {
        return status;
    }

    @Override
    public boolean shouldShowRequestRationale() {
        return shouldShowRequestRationale;
    }
}
