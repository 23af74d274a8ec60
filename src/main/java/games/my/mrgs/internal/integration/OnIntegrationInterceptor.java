/*
 * Lets a module add fields to the integration request and read its answer.
 */
package games.my.mrgs.internal.integration;

public interface OnIntegrationInterceptor {

    void onInterceptRequest(CheckIntegrationRequest request);

    void onIntegrationResult(CheckIntegrationResult result);
}
