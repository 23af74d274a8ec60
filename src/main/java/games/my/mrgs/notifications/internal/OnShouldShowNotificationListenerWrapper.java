/*
 * Lets the center keep one holder while the app sets or replaces the listener later; the field is
 * volatile, so a change made on one thread shows on others.
 */
package games.my.mrgs.notifications.internal;

import games.my.mrgs.notifications.MRGSPushNotificationHandler.OnShouldShowNotificationListener;

/**
 * Holds the listener the app set, or null.
 */
public final class OnShouldShowNotificationListenerWrapper {
    private volatile OnShouldShowNotificationListener base;

    void setBase(OnShouldShowNotificationListener base) {
        this.base = base;
    }

    OnShouldShowNotificationListener getBase() {
        return base;
    }
}
