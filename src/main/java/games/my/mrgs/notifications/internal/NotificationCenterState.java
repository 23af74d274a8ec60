package games.my.mrgs.notifications.internal;

import android.content.SharedPreferences;

import games.my.mrgs.MRGService;

/**
 * The icon names the app gave and the enabled notification types, kept in the notification
 * settings. The types are a bit mask: TYPE_REMOTE and TYPE_LOCAL.
 */
final class NotificationCenterState {
    static final int TYPE_REMOTE = 1;
    static final int TYPE_LOCAL = 2;
    private static final String KEY_SMALL_ICON = "small_icon";
    private static final String KEY_LARGE_ICON = "large_icon";
    private static final String KEY_ENABLED_TYPES = "enabled_types";

    private int enabledTypes;

    /**
     * Reads the enabled types; with none stored yet, every type is enabled when enabledWhenNew
     * is true and none otherwise.
     */
    synchronized void restoreState(boolean enabledWhenNew) {
        enabledTypes = settings().getInt(KEY_ENABLED_TYPES, enabledWhenNew ? TYPE_REMOTE | TYPE_LOCAL : 0);
    }

    synchronized boolean isNotificationsEnabled(int type) {
        return (enabledTypes & type) != 0;
    }

    synchronized void enableNotifications(int type) {
        enabledTypes |= type;
        settings().edit().putInt(KEY_ENABLED_TYPES, enabledTypes).apply();
    }

    synchronized void disableNotifications(int type) {
        enabledTypes &= ~type;
        settings().edit().putInt(KEY_ENABLED_TYPES, enabledTypes).apply();
    }

    String getSmallIcon() {
        return settings().getString(KEY_SMALL_ICON, null);
    }

    void setSmallIcon(String icon) {
        settings().edit().putString(KEY_SMALL_ICON, icon).apply();
    }

    String getLargeIcon() {
        return settings().getString(KEY_LARGE_ICON, null);
    }

    void setLargeIcon(String icon) {
        settings().edit().putString(KEY_LARGE_ICON, icon).apply();
    }

    private static SharedPreferences settings() {
        return NotificationUtils.settings(MRGService.getAppContext());
    }
}
