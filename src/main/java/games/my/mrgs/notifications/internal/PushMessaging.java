package games.my.mrgs.notifications.internal;

import android.content.Context;

import games.my.mrgs.utils.optional.Consumer;

/**
 * A push service that gives this device's push token.
 */
public interface PushMessaging {

    void initialize(Context context);

    /**
     * Hands the token to the callback, or null when it could not be had.
     */
    void getToken(Consumer<String> callback);
}
