/*
 * Holds the current user id the app sets; it is volatile, so a set on one thread is seen by reads
 * on others, and it is null until set.
 */
package games.my.mrgs;

public final class MRGSUsers {
    private static final MRGSUsers INSTANCE = new MRGSUsers();
    private volatile String currentUserId;

    private MRGSUsers() {
    }

    public static MRGSUsers getInstance() {
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * The app names its current user here.
     */
    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }
}
