package games.my.mrgs.authentication.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.authentication.MRGSMyGamesAuthParams;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

import org.json.JSONObject;

final class AuthUtils {

    private AuthUtils() {
    }

    /**
     * The typed params under their class, else params built from the JSON settings under the
     * module's name (clientId), else null.
     */
    static MRGSMyGamesAuthParams findMyGamesParams(Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams, Map<String, JSONObject> jsonParams) {
        final MRGSModuleParams typed = moduleParams.get(MRGSMyGamesAuthParams.class);
        if (typed != null) {
            return (MRGSMyGamesAuthParams) typed;
        }
        final JSONObject json = jsonParams.get(MRGSModules.AUTHENTICATION.moduleName);
        if (json == null) {
            return null;
        }
        return new MRGSMyGamesAuthParams(json.optString("clientId", null));
    }
}
