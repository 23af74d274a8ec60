/*
 * Hooks the Didomi module into the service lifecycle. It reports name and build info and forwards
 * onStart to the MRGSDidomiImpl singleton, which the cast requires getInstance to return. init
 * only fetches DidomiDiagnostic info and always returns true, so it never blocks service startup.
 * No transfer delegates are registered, so the module plays no part in network responses.
 */
package games.my.mrgs.didomi.internal;

import android.app.Activity;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.didomi.MRGSDidomi;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import java.util.Map;

import org.json.JSONObject;

/**
 * MRGS module realisation
 */
@SuppressWarnings("Unused")
final class MRGSDidomiModule extends MRGSLifecycleModule {

    MRGSDidomiModule() {
        super();
    }

    @Override
    public String getBuild() {
        return String.valueOf(11418);
    }

    @Override
    public String getName() {
        return MRGSModules.DIDOMI.moduleName;
    }

    @Override
    public String getVersion() {
        return "6.24.0";
    }

    @Override
    public String getVersionString() {
        // Gives "6.24.0:11418", in the same format as the other modules.
        return getVersion() + ":" + getBuild();
    }

    @Override
    public void onStart(Activity activity) {
        ((MRGSDidomiImpl) MRGSDidomi.getInstance()).onStart();
    }

    @Override
    public boolean init(MRGService service,
                        MRGServiceParams params,
                        Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
                        Map<String, JSONObject> appDefinedSettings) {
        MRGSIntegrationCheck.getDiagnosticInfo(DidomiDiagnostic.class);
        return true;
    }
}
