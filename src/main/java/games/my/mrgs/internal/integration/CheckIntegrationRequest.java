/*
 * Collects the POST parameters that interceptors add; MRGSIntegrationCheck sends the map under the
 * POST key.
 */
package games.my.mrgs.internal.integration;

import games.my.mrgs.MRGSMap;

public final class CheckIntegrationRequest {
    final MRGSMap post = new MRGSMap();

    CheckIntegrationRequest() {
    }

    public void addPostParam(String key, Object value) {
        post.put(key, value);
    }
}
