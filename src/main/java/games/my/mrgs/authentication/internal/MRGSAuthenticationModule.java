/*
 * Sets up the authentication module and its MRGSMyGames part. init looks up the MyGames parameters
 * and, when they are present, builds a MyGamesImpl, installs it into the wrapper singleton and
 * keeps the parameters in a field. That field is the state the later callbacks share:
 * onInterceptRequest adds the client id to integration requests and onIntegrationResult passes the
 * response to diagnostics, and both act only when init found parameters. onAppStart and
 * onConfigUpdated forward to the wrapper whether or not a base was installed.
 */
package games.my.mrgs.authentication.internal;

import android.app.Activity;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.authentication.MRGSMyGamesAuthParams;
import games.my.mrgs.authentication.mygames.MRGSMyGames;
import games.my.mrgs.authentication.mygames.internal.MyGamesImpl;
import games.my.mrgs.authentication.mygames.internal.MyGamesWrapper;
import games.my.mrgs.internal.MRGSDefine;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.config.MRGSConfig;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import games.my.mrgs.internal.integration.CheckIntegrationRequest;
import games.my.mrgs.internal.integration.CheckIntegrationResult;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.internal.integration.OnIntegrationInterceptor;

import java.util.Map;

import org.json.JSONObject;

final class MRGSAuthenticationModule extends MRGSLifecycleModule implements MRGSRemoteConfig.OnUpdateConfigListener, OnIntegrationInterceptor {
    private static final String KEY_MY_GAMES_CLIENT_ID = "mygames_client_id";

    /**
     * Stays null until init is given MyGames parameters; the integration-check callbacks test it
     * to decide whether to act.
     */
    private MRGSMyGamesAuthParams myGamesAuthParams;

    @Override
    public String getName() {
        return MRGSModules.AUTHENTICATION.moduleName;
    }

    @Override
    public boolean init(MRGService service, MRGServiceParams params, Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams, Map<String, JSONObject> jsonParams) {
        // The returned record is not kept here; initMyGames fetches it again.
        MRGSIntegrationCheck.getDiagnosticInfo(AuthDiagnostic.class);
        final MRGSMyGamesAuthParams authMyGamesParams = AuthUtils.findMyGamesParams(moduleParams, jsonParams);
        initMyGames(params, authMyGamesParams);
        // Always reports success, even when no MyGames parameters were found.
        return true;
    }

    @Override
    public void onAppStart(Activity activity) {
        // The base lifecycle handling runs before the wrapper is told that the app started.
        super.onAppStart(activity);
        final MyGamesWrapper myGamesWrapper = (MyGamesWrapper) MRGSMyGames.getInstance();
        myGamesWrapper.onAppStart();
    }

    @Override
    public String getVersionString() {
        return getVersion() + ":" + getBuild();
    }

    @Override
    public String getBuild() {
        return String.valueOf(11418);
    }

    @Override
    public String getVersion() {
        return "6.24.0";
    }

    private void initMyGames(MRGServiceParams params, MRGSMyGamesAuthParams myGamesParams) {
        AuthDiagnostic diagnostic = MRGSIntegrationCheck.getDiagnosticInfo(AuthDiagnostic.class);
        diagnostic.setParams(myGamesAuthParams);
        // Without parameters nothing is built and the field keeps its current value.
        if (myGamesParams != null) {
            myGamesAuthParams = myGamesParams;
            diagnostic.setParams(myGamesParams);
            // MRGSDefine produces this applications value from a stored constant, and it is passed
            // to MyGamesImpl together with the app id.
            final String applications = MRGSDefine.show_encript_string(MRGSDefine.PASTEBOARD_ENCRYPT_APPLICATIONS);
            MyGamesWrapper myGamesWrapper = (MyGamesWrapper) MRGSMyGames.getInstance();
            MyGamesImpl myGamesBase = new MyGamesImpl(params.getAppId(), applications, myGamesParams);
            // The brand-hiding setting the wrapper already holds is copied onto the new base
            // before installation, so the base starts with the wrapper's current choice.
            myGamesBase.setHideBrandOccurrences(myGamesWrapper.shouldHideBrandOccurrences());
            myGamesWrapper.setBase(myGamesBase);
        }
    }

    @Override
    public void onConfigUpdated(MRGSConfig config) {
        final MyGamesWrapper myGamesWrapper = (MyGamesWrapper) MRGSMyGames.getInstance();
        // Each config update pushes its locale flag to the wrapper, whether or not a MyGames base
        // was installed.
        myGamesWrapper.setLocalisationEnabled(config.shouldUseLocaleForMyGames());
    }

    @Override
    public void onInterceptRequest(CheckIntegrationRequest request) {
        // The client id is added as the mygames_client_id post parameter only when init stored
        // parameters.
        if (myGamesAuthParams != null) {
            request.addPostParam(KEY_MY_GAMES_CLIENT_ID, myGamesAuthParams.getClientId());
        }
    }

    @Override
    public void onIntegrationResult(CheckIntegrationResult result) {
        if (myGamesAuthParams != null) {
            // Only the original response goes to the diagnostic record, and only when MyGames
            // parameters exist.
            MRGSIntegrationCheck.getDiagnosticInfo(AuthDiagnostic.class).onIntegrationResult(result.getOriginalResponse());
        }
    }
}
