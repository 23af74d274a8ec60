package games.my.mrgs.notifications.internal;

import games.my.mrgs.MRGService;
import games.my.mrgs.utils.optional.Optional;

/**
 * A push token kept in the notification settings, used when none can be had at start.
 */
final class NotificationTokenStore {
    private static final String KEY_PUSH_TOKEN = "push_token";

    private NotificationTokenStore() {
    }

    static Optional<String> getPushToken() {
        return Optional.ofNullable(NotificationUtils.settings(MRGService.getAppContext()).getString(KEY_PUSH_TOKEN, null));
    }

    static void clearPushToken() {
        NotificationUtils.settings(MRGService.getAppContext()).edit().remove(KEY_PUSH_TOKEN).apply();
    }
}
