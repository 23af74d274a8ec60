package games.my.mrgs.notifications.internal;

/**
 * The notifications module's diagnostic record: whether the center was built and a push token sent.
 */
public class NotificationDiagnosticInfo {
    private volatile boolean initialized;
    private volatile boolean pushTokenSent;

    void initialized() {
        initialized = true;
    }

    void sendPushTokenToServer() {
        pushTokenSent = true;
    }
}
