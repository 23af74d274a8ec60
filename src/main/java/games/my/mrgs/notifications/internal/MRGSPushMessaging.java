/*
 * Routes initialize and getToken to whichever PushMessaging one of the init overloads installed
 * last; callers keep the single instance while the delegate behind it can change. An init must run
 * first, or messaging is still null and both calls throw.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;

import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.utils.optional.Consumer;

/**
 * The push service in use: the one handed in, or the Firebase one.
 */
final class MRGSPushMessaging implements PushMessaging {
    private static final MRGSPushMessaging INSTANCE = new MRGSPushMessaging();

    /**
     * Volatile so a delegate set on one thread is seen by calls made on another.
     */
    private volatile PushMessaging messaging;

    private MRGSPushMessaging() {
    }

    static void init(PushMessaging pushMessaging) {
        INSTANCE.messaging = pushMessaging;
    }

    /**
     * Every platform pushes through Firebase.
     */
    static void init(MRGSPlatform platform) {
        INSTANCE.messaging = new FirebasePushMessaging();
    }

    static MRGSPushMessaging getInstance() {
        return INSTANCE;
    }

    @Override
    public void initialize(Context context) {
        messaging.initialize(context);
    }

    @Override
    public void getToken(Consumer<String> callback) {
        messaging.getToken(callback);
    }
}
