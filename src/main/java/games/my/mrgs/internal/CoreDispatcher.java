/*
 * Keeps only the latest Firebase push token; each dispatch overwrites the previous one.
 */
package games.my.mrgs.internal;

public enum CoreDispatcher {
    INSTANCE;

    private volatile String firebasePushToken;

    public void dispatchFirebasePushToken(String token) {
        firebasePushToken = token;
    }
}
