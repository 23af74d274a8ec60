package games.my.mrgs.notifications.internal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import games.my.mrgs.notifications.MRGSPushNotification;

final class NotificationUtils {
    static final String EXTRA_NOTIFICATION = "games.my.mrgs.notifications.notification";

    private NotificationUtils() {
    }

    /**
     * The settings every notification part keeps its values in.
     */
    static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("games.my.mrgs.notifications", Context.MODE_PRIVATE);
    }

    /**
     * An explicit intent to MRGSLocalNotificationReceiver carrying the notification's JSON.
     */
    static Intent newLocalNotificationIntent(Context context, MRGSPushNotification notification) {
        return new Intent(context, MRGSLocalNotificationReceiver.class)
                .putExtra(EXTRA_NOTIFICATION, notification.getJson().toString());
    }

    /**
     * True when the notification's time (unix seconds) is not after nowSeconds.
     */
    static boolean isNotificationExpired(MRGSPushNotification notification, long nowSeconds) {
        return notification.getDate().getTime() <= nowSeconds;
    }
}
