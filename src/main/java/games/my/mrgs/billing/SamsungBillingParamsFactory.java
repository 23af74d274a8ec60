package games.my.mrgs.billing;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

import org.json.JSONObject;

final class SamsungBillingParamsFactory {

    private SamsungBillingParamsFactory() {
    }

    /**
     * The typed params under their class, else params made when JSON settings are given under the
     * module's name, else null.
     */
    static MRGSSamsungBillingParams create(Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams, Map<String, JSONObject> jsonParams) {
        final MRGSModuleParams typed = moduleParams.get(MRGSSamsungBillingParams.class);
        if (typed != null) {
            return (MRGSSamsungBillingParams) typed;
        }
        return jsonParams.get(MRGSModules.BILLING.moduleName) != null ? new MRGSSamsungBillingParams() : null;
    }
}
