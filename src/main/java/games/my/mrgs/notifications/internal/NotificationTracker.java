/*
 * Queues each tracked event for the server when the service instance exists. Otherwise the id goes
 * into the notification settings, with one slot for pending and one for clicked. The has, get and
 * remove methods let the next start read and clear those slots. A newly stored event replaces an
 * older one of the same kind.
 */
package games.my.mrgs.notifications.internal;

import android.content.SharedPreferences;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;

/**
 * Reports shown (pending) and clicked notifications to the server. While the service is not
 * started the id is kept instead, and the next start reports it.
 */
final class NotificationTracker {
    private static final String KEY_PENDING = "pending_notification";
    private static final String KEY_CLICKED = "clicked_notification";

    private NotificationTracker() {
    }

    static boolean hasPendingNotification() {
        // Checks the key itself, because getPendingNotification cannot tell a stored 0 from
        // nothing stored.
        return settings().contains(KEY_PENDING);
    }

    static long getPendingNotification() {
        // Returns 0 when nothing is stored, so call hasPendingNotification first.
        return settings().getLong(KEY_PENDING, 0);
    }

    static void removePendingNotification() {
        settings().edit().remove(KEY_PENDING).apply();
    }

    static boolean hasClickedNotification() {
        return settings().contains(KEY_CLICKED);
    }

    static long getClickedNotification() {
        return settings().getLong(KEY_CLICKED, 0);
    }

    static void removeClickedNotificationAction() {
        settings().edit().remove(KEY_CLICKED).apply();
    }

    static void trackPending(long notificationId) {
        track(KEY_PENDING, "pending", notificationId);
    }

    static void trackClick(long notificationId) {
        track(KEY_CLICKED, "click", notificationId);
    }

    private static void track(String key, String event, long notificationId) {
        if (MRGServiceImpl.getInstanceImpl() == null) {
            // Only the latest id survives for each key: two clicks before the service starts keep
            // only the second.
            settings().edit().putLong(key, notificationId).apply();
            return;
        }
        final MRGSMap post = new MRGSMap("notificationId", notificationId);
        post.put("event", event);
        final MRGSMap params = new MRGSMap("GET", new MRGSMap("action", "trackNotification"));
        params.put("POST", post);
        MRGSTransferManager.addToSendingBuffer(params);
    }

    private static SharedPreferences settings() {
        return NotificationUtils.settings(MRGService.getAppContext());
    }
}
