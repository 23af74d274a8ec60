package games.my.mrgs.billing.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's validation of a purchase, read from its answer (productId and transactionId).
 */
public final class ValidationResultV2 {
    private final String productId;
    private final String transactionId;
    private final boolean restored;

    /**
     * Throws when the answer lacks productId or transactionId.
     */
    public ValidationResultV2(JSONObject json, boolean restored) throws JSONException {
        productId = json.getString("productId");
        transactionId = json.getString("transactionId");
        this.restored = restored;
    }

    public String getProductId() {
        return productId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Whether the purchase was restored rather than just made.
     */
    public boolean isRestored() {
        return restored;
    }
}
