/*
 * Keeps the scheduled local notifications as one JSON array string in the notification settings
 * and hands them out as a map keyed by id. read builds a fresh map on each call, and write
 * replaces the whole stored array. To change one entry, callers read the map, change it and write
 * it back.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.notifications.MRGSPushNotification;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the scheduled local notifications, as a JSON array in the notification settings.
 */
final class NotificationStorage {
    private static final String KEY_LOCAL_NOTIFICATIONS = "local_notifications";

    private final Context context;

    NotificationStorage(Context context) {
        this.context = context;
    }

    Map<Integer, MRGSPushNotification> read() {
        final Map<Integer, MRGSPushNotification> notifications = new HashMap<>();
        try {
            // With nothing stored, the default "[]" gives an empty map.
            final JSONArray array = new JSONArray(NotificationUtils.settings(context).getString(KEY_LOCAL_NOTIFICATIONS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                final MRGSPushNotification notification = MRGSPushNotification.create(array.getJSONObject(i));
                // When an id repeats, the later entry wins.
                notifications.put(notification.getId(), notification);
            }
        } catch (JSONException e) {
            // A parse error ends the loop but keeps the entries read before it.
            MRGSLog.error("NotificationStorage could not read local notifications", e);
        }
        return notifications;
    }

    void write(Map<Integer, MRGSPushNotification> notifications) {
        final JSONArray array = new JSONArray();
        for (MRGSPushNotification notification : notifications.values()) {
            array.put(notification.getJson());
        }
        NotificationUtils.settings(context).edit().putString(KEY_LOCAL_NOTIFICATIONS, array.toString()).apply();
    }
}
