package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerUtils {

    private AppsFlyerUtils() {
    }

    /**
     * The typed params under their class, else params built from the JSON settings under the
     * module's name (devKey, forwardPayments, forwardMetrics), else null.
     */
    static MRGSAppsFlyerParams findParams(Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams, Map<String, JSONObject> jsonParams) {
        final MRGSModuleParams typed = moduleParams.get(MRGSAppsFlyerParams.class);
        if (typed != null) {
            return (MRGSAppsFlyerParams) typed;
        }
        final JSONObject json = jsonParams.get(MRGSModules.ANALYTICS.moduleName);
        if (json == null) {
            return null;
        }
        return new MRGSAppsFlyerParams(json.optString("devKey", null), json.optBoolean("forwardPayments"), json.optBoolean("forwardMetrics"));
    }
}
