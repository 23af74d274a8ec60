package games.my.mrgs.billing;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.billing.internal.ValidationResultV2;

/**
 * The app's receiver of the server's receipt-check results.
 */
public interface MRGSBillingDelegate {

    /**
     * The server validated the purchase.
     */
    void onReceiptValidated(ValidationResultV2 result, MRGSMap userInfo);

    /**
     * The check failed: code 5 the server refused it, 1 its answer could not be read, 6 the
     * network failed (sq is then null).
     */
    void onReceiptFailed(int code, String error, String sq, MRGSMap userInfo);
}
