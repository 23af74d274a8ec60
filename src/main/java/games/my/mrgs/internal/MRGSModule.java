/*
 * The contract of each service module: a name, version, build and version string, and init, which
 * receives the service, its params and the typed and JSON module settings.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

import org.json.JSONObject;

public interface MRGSModule {

    String getVersionString();

    String getBuild();

    String getVersion();

    String getName();

    boolean init(MRGService service, MRGServiceParams params, Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams, Map<String, JSONObject> jsonParams);
}
