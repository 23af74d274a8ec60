package games.my.mrgs.notifications.internal;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.optional.Consumer;

/**
 * The push token from Firebase Cloud Messaging; null when Firebase cannot give it (for example
 * when no Firebase app is configured).
 */
final class FirebasePushMessaging implements PushMessaging {

    /**
     * Firebase starts its default app itself, so there is nothing to do here.
     */
    @Override
    public void initialize(Context context) {
    }

    @Override
    public void getToken(Consumer<String> callback) {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
                    callback.accept(task.isSuccessful() ? task.getResult() : null));
        } catch (Throwable e) {
            MRGSLog.d("FirebasePushMessaging could not get the token: " + e);
            callback.accept(null);
        }
    }
}
