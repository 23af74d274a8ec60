package games.my.mrgs.authentication.internal;

import games.my.mrgs.authentication.MRGSMyGamesAuthParams;

/**
 * The authentication module's diagnostic record: the MyGames params and the integration answer.
 */
final class AuthDiagnostic {
    volatile MRGSMyGamesAuthParams params;
    volatile String integrationResult;

    void setParams(MRGSMyGamesAuthParams params) {
        this.params = params;
    }

    void onIntegrationResult(String response) {
        integrationResult = response;
    }
}
