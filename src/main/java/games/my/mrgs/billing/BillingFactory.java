package games.my.mrgs.billing;

import android.content.Context;

import games.my.mrgs.MRGServiceParams;

final class BillingFactory {

    private BillingFactory() {
    }

    /**
     * Samsung params give the Samsung backend; else new billing gives the Play Billing backend;
     * else the older Google backend.
     */
    static MRGSBilling create(Context context, MRGServiceParams params, MRGSSamsungBillingParams samsungParams, boolean isNewBillingAvailable) {
        if (samsungParams != null) {
            return new SamsungBilling();
        }
        return isNewBillingAvailable ? new GooglePlayBilling(context) : new GoogleBilling(context);
    }
}
