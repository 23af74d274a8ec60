package games.my.mrgs.authentication;

import games.my.mrgs.MRGSModuleParams;

/**
 * The MyGames sign-in settings: the app's MyGames client id.
 */
public final class MRGSMyGamesAuthParams extends MRGSModuleParams {
    private final String clientId;

    public MRGSMyGamesAuthParams(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
