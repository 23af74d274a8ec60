/*
 * This is its own static instance, a MyGamesBillingImpl, separate from the BillingWrapper that
 * MRGSBilling.getInstance returns.
 */
package games.my.mrgs.billing;

/**
 * Billing through the MyGames store.
 */
public abstract class MRGSMyGamesBilling extends MRGSBilling {
    private static final MRGSMyGamesBilling INSTANCE = new MyGamesBillingImpl();

    public static MRGSMyGamesBilling getInstance() {
        return INSTANCE;
    }
}
