package games.my.mrgs.billing;

import games.my.mrgs.billing.internal.MRGSPayLog;

import standin.SamsungStoreClient;

/**
 * The Samsung backend: it connects to the Samsung store's purchase client and logs the answer.
 * No purchase flow is in this code.
 */
final class SamsungBilling extends MRGSBilling implements SamsungStoreClient.Listener {
    private final SamsungStoreClient client = new SamsungStoreClient();

    @Override
    public void startConnection() {
        client.connect(this);
    }

    @Override
    public void onStart() {
        MRGSPayLog.log("onStart", getBillingName());
    }

    @Override
    public String getBillingName() {
        return "samsung";
    }

    @Override
    public void onStoreState(boolean available, String reason) {
        MRGSPayLog.log("onStoreState", getBillingName() + ": " + (available ? "available" : "unavailable, " + reason));
    }
}
