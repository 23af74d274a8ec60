/*
 * Wraps the raw, unparsed answer text of the integration check that MRGSIntegrationCheck hands to
 * each interceptor.
 */
package games.my.mrgs.internal.integration;

public final class CheckIntegrationResult {
    private final String originalResponse;

    CheckIntegrationResult(String originalResponse) {
        this.originalResponse = originalResponse;
    }

    public String getOriginalResponse() {
        return originalResponse;
    }
}
