package games.my.mrgs.billing;

import games.my.mrgs.billing.internal.MRGSPayLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for the MyGames store, whose service is not rebuilt: it keeps its listeners and logs
 * its calls.
 */
final class MyGamesBillingImpl extends MRGSMyGamesBilling {

    /**
     * Told of the MyGames store's billing events; the store is not rebuilt, so none comes.
     */
    interface Listener {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void startConnection() {
        MRGSPayLog.log("startConnection", getBillingName());
    }

    @Override
    public void onStart() {
        MRGSPayLog.log("onStart", getBillingName());
    }

    @Override
    public String getBillingName() {
        return "my-games";
    }
}
