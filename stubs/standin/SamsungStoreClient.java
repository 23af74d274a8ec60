/*
 * Stand-in for the Samsung store's in-app purchase client, which no registry here serves. The
 * Samsung billing backend talks to it; it is not shipped (stubs/ is compiled into target/aar.jar
 * only). It cannot reach the store, so it answers each connection that the store is unavailable
 * and never reports a purchase.
 */
package standin;

public final class SamsungStoreClient {

    /** Told once per connection whether the store can be used, and why not. */
    public interface Listener {
        void onStoreState(boolean available, String reason);
    }

    public void connect(Listener listener) {
        listener.onStoreState(false, "the store's purchase client is not in this build");
    }
}
