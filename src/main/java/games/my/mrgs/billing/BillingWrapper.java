package games.my.mrgs.billing;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.billing.internal.ValidationResultV2;

/**
 * The instance the app gets: hands each call on to its backend, when one is set, and the
 * receipt-check results to the app's delegate, when one is set.
 */
final class BillingWrapper extends MRGSBilling {
    private volatile MRGSBilling base;

    void setBase(MRGSBilling base) {
        this.base = base;
    }

    boolean isInitialised() {
        return base != null;
    }

    @Override
    public void startConnection() {
        final MRGSBilling current = base;
        if (current != null) {
            current.startConnection();
        }
    }

    @Override
    public void onStart() {
        final MRGSBilling current = base;
        if (current != null) {
            current.onStart();
        }
    }

    @Override
    public String getBillingName() {
        final MRGSBilling current = base;
        return current != null ? current.getBillingName() : null;
    }

    void requestSuccess(ValidationResultV2 result, MRGSMap userInfo) {
        final MRGSBillingDelegate current = delegate;
        if (current != null) {
            current.onReceiptValidated(result, userInfo);
        }
    }

    void requestFail(int code, String error, String sq, MRGSMap userInfo) {
        final MRGSBillingDelegate current = delegate;
        if (current != null) {
            current.onReceiptFailed(code, error, sq, userInfo);
        }
    }
}
