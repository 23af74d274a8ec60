package games.my.mrgs.analytics.internal;

/**
 * The purchase forwarding of PaymentCheckHandler for the billing's "BankCheckReceipt" answers,
 * with no store tag.
 */
final class BillingCheckHandler extends PaymentCheckHandler {

    BillingCheckHandler() {
        super(null);
    }
}
