/*
 * Turns Firebase Cloud Messaging data messages into shown notifications. Each message first sets
 * the app context if none exists, and messages with the uninstall-tracking key are dropped.
 * isReady then makes sure the notification center is initialized, and showNotification builds the
 * notification from the message data, records its id as pending and shows it.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;

import java.util.Map;

/**
 * Responsible for processing incoming remote messages received from
 * Firebase Cloud Messaging.
 *
 * @see FirebaseMessagingService
 */
public class MRGSFCMIntentService extends FirebaseMessagingService {

    private static final String TAG = MRGSFCMIntentService.class.getSimpleName();

    /**
     * When makeRemote returns null, nothing is tracked or shown; otherwise the id is tracked
     * before show() is called.
     */
    private void showNotification(Context context, Map<String, String> data) {
        NotificationHelper.MRGSNotification n = NotificationHelper.makeRemote(context, data);
        if (n != null) {
            NotificationTracker.trackPending(n.notificationId);
            n.show();
        }
    }

    boolean isReady() {
        if (NotificationCenterImpl.isInitialized()) return true;
        // Tries to initialize on demand; a true result is still confirmed through isInitialized
        // before reporting ready.
        if (NotificationCenterImpl.initialize()) {
            return NotificationCenterImpl.isInitialized();
        }
        return false;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        MRGSLog.d("MRGSFirebaseIntentService#onMessageReceived");

        Context context = this;
        // Sets the shared context only when it is null, so code reached from here that reads
        // MRGService.getAppContext does not get null.
        if (MRGService.getAppContext() == null) {
            MRGServiceImpl.setAppContext(this.getApplicationContext());
        }

        Map<String, String> data = message.getData();
        // AppsFlyer uninstall tracking messages are not shown
        boolean isAppsFlyerMsg = data.containsKey("af-uinstall-tracking");
        if (isAppsFlyerMsg) {
            return;
        }

        if (isReady()) {
            MRGSLog.d(TAG + " received new remote message");
            showNotification(context, data);
        } else {
            MRGSLog.error(TAG + " received but MRGSNotifications module not ready");
        }
    }
}
