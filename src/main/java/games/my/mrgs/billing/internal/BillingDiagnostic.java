package games.my.mrgs.billing.internal;

/**
 * The billing module's diagnostic record; the module is told nothing to keep in it.
 */
public final class BillingDiagnostic {
}
