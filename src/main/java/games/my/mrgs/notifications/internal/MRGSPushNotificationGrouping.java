package games.my.mrgs.notifications.internal;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Clears the app's notifications from the tray.
 */
final class MRGSPushNotificationGrouping {
    private final Context context;

    private MRGSPushNotificationGrouping(Context context) {
        this.context = context;
    }

    /**
     * It holds nothing but the context, so each call makes a light new one.
     */
    static MRGSPushNotificationGrouping instance(Context context) {
        return new MRGSPushNotificationGrouping(context);
    }

    void clearAll(Activity activity) {
        NotificationManagerCompat.from(context).cancelAll();
    }
}
