/*
 * A diagnostic record whose billing flag stays set once it has been set.
 */
package games.my.mrgs.internal.integration;

public final class CoreDiagnostic {
    private boolean billingEnabled;

    public void billingEnabled() {
        billingEnabled = true;
    }
}
