/*
 * Turns remote message data, or a stored local notification, into an MRGSNotification and posts it
 * with icon names read from the notification center. A failed post is remembered under one key in
 * the notification settings. checkAndSendNotificationErrorToServerIfExist later queues that error
 * for the server and removes it, so only the latest failure since the last send is kept.
 */
package games.my.mrgs.notifications.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.notifications.MRGSNotificationCenter;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.Map;

/**
 * Builds and shows notifications with the center's icons, and reports a failure to show one.
 */
final class NotificationHelper {
    /**
     * Every notification goes to this one channel, which show creates on first use.
     */
    private static final String CHANNEL_ID = "MRGS_DEFAULT_CHANNEL";
    /**
     * Holds the text of the latest show failure; each new failure overwrites the one before.
     */
    private static final String KEY_SHOW_ERROR = "show_error";

    private NotificationHelper() {
    }

    /**
     * A notification from a remote message's data ("id", "title", "text"); null when the id is
     * not a number, both texts are empty or remote notifications are disabled.
     */
    static MRGSNotification makeRemote(Context context, Map<String, String> data) {
        final String title = data.get("title");
        final String text = data.get("text");
        // Checked before the id is parsed, so a message with no texts, or one arriving while
        // remote notifications are off, returns null without a log.
        if ((MRGSStringUtils.isEmpty(title) && MRGSStringUtils.isEmpty(text))
                || !MRGSNotificationCenter.getInstance().isNotificationsEnabled(NotificationCenterState.TYPE_REMOTE)) {
            return null;
        }
        try {
            // A missing id gives Long.parseLong(null), which also throws NumberFormatException and
            // so lands in the catch below.
            return new MRGSNotification(context, Long.parseLong(data.get("id")), title, text);
        } catch (NumberFormatException e) {
            MRGSLog.error("NotificationHelper: remote message without a valid id");
            return null;
        }
    }

    /**
     * Sends a kept failure to show to the server once the service runs, then forgets it.
     */
    static void checkAndSendNotificationErrorToServerIfExist() {
        final SharedPreferences settings = NotificationUtils.settings(MRGService.getAppContext());
        final String error = settings.getString(KEY_SHOW_ERROR, null);
        // With no running service instance the error stays stored, and a later call sends it.
        if (error != null && MRGServiceImpl.getInstanceImpl() != null) {
            final MRGSMap params = new MRGSMap("GET", new MRGSMap("action", "notificationError"));
            params.put("POST", new MRGSMap("error", error));
            MRGSTransferManager.addToSendingBuffer(params);
            // Removed right after it is handed to the sending buffer, so each stored error is
            // queued once.
            settings.edit().remove(KEY_SHOW_ERROR).apply();
        }
    }

    static final class MRGSNotification {
        /**
         * Also used, cast to int, as the notify id and the PendingIntent request code, so large
         * ids wrap: 4294967297 becomes 1.
         */
        final long notificationId;
        private final Context context;
        private final String title;
        private final String text;

        MRGSNotification(Context context, long notificationId, String title, String text) {
            this.context = context;
            this.notificationId = notificationId;
            this.title = title;
            this.text = text;
        }

        /**
         * Posts it on the default channel (made when missing), opening the app when tapped. A
         * failure is kept for checkAndSendNotificationErrorToServerIfExist.
         */
        void show() {
            try {
                final MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
                final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
                // The lookup keeps show from rebuilding the channel on every call.
                if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Default", NotificationManager.IMPORTANCE_DEFAULT));
                }
                // Icon names are turned into drawable ids at show time, and getIdentifier gives 0
                // for a name that matches no drawable.
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(drawable(center.getPushIcon()))
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), drawable(center.getPushLargeIcon())))
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true);
                // Without a launch intent the notification still posts, only with no tap action.
                final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    builder.setContentIntent(PendingIntent.getActivity(context, (int) notificationId, launch, PendingIntent.FLAG_IMMUTABLE));
                }
                // Posting with the id of a notification already shown replaces it.
                manager.notify((int) notificationId, builder.build());
            } catch (Throwable e) {
                MRGSLog.error("NotificationHelper could not show notification " + notificationId, e);
                // Only String.valueOf of the error is kept, and it overwrites any earlier one.
                NotificationUtils.settings(context).edit().putString(KEY_SHOW_ERROR, String.valueOf(e)).apply();
            }
        }

        /**
         * Searches only the app's own package; 0 means no match.
         */
        private int drawable(String name) {
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
    }
}
