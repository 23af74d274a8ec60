/*
 * Shows a scheduled local notification when its broadcast arrives, which may be in a process the
 * app did not start. It first makes sure the app context and the notification center exist, since
 * showing reads the center's icon names. Then it rebuilds the notification from the intent's JSON
 * extra and posts it through NotificationHelper.
 */
package games.my.mrgs.notifications.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.notifications.MRGSPushNotification;

import org.json.JSONObject;

/**
 * Shows a local notification when its alarm fires, starting the center first when the app is
 * not running.
 */
public final class MRGSLocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set first because NotificationCenterImpl.initialize() and the settings reads both go
        // through MRGService.getAppContext().
        if (MRGService.getAppContext() == null) {
            MRGServiceImpl.setAppContext(context.getApplicationContext());
        }
        if (!NotificationCenterImpl.isInitialized() && !NotificationCenterImpl.initialize()) {
            MRGSLog.error("MRGSLocalNotificationReceiver: notification center is not ready");
            return;
        }
        try {
            // A missing extra or malformed JSON throws here and is caught below, so the
            // notification is dropped with only a log.
            final MRGSPushNotification notification = MRGSPushNotification.create(
                    new JSONObject(intent.getStringExtra(NotificationUtils.EXTRA_NOTIFICATION)));
            new NotificationHelper.MRGSNotification(context, notification.getId(),
                    notification.getTitle(), notification.getText()).show();
        } catch (Exception e) {
            MRGSLog.error("MRGSLocalNotificationReceiver could not read the notification", e);
        }
    }
}
