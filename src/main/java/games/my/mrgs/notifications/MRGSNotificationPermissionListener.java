package games.my.mrgs.notifications;

/**
 * Told whether the app may post notifications, after a permission request.
 */
public interface MRGSNotificationPermissionListener {

    void onGrandNotificationsResult(boolean granted);
}
