package games.my.mrgs.billing;

/**
 * Billing. The app's one instance is a wrapper that hands each call on to the backend the module
 * installs, and gives the server's receipt-check results to the app's delegate.
 */
public abstract class MRGSBilling {
    private static final MRGSBilling INSTANCE = new BillingWrapper();

    volatile MRGSBillingDelegate delegate;

    public static MRGSBilling getInstance() {
        return INSTANCE;
    }

    /**
     * Names the app's receiver of the receipt-check results.
     */
    public void setDelegate(MRGSBillingDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Connects to the store.
     */
    public abstract void startConnection();

    /**
     * Called on every activity start.
     */
    public abstract void onStart();

    public abstract String getBillingName();
}
