package games.my.mrgs.notifications.internal.exceptions;

/**
 * Thrown when a local notification's time is not in the future.
 */
public final class NotificationInvalidTimeException extends Exception {

    public NotificationInvalidTimeException(String message) {
        super(message);
    }
}
