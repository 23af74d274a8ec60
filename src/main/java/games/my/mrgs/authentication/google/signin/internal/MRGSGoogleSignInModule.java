/*
 * Sets up Google sign-in as a service module. init looks up its parameters from the typed or JSON
 * module parameters and records them in a diagnostic record. It then picks an implementation from
 * the configured sign-in option and installs it into the wrapper returned by
 * MRGSGoogleSignIn.getInstance().
 */
package games.my.mrgs.authentication.google.signin.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams;
import games.my.mrgs.authentication.google.signin.internal.client.GoogleAuthorizationClientImpl;
import games.my.mrgs.authentication.google.signin.internal.credentials.GoogleCredentialsImpl;
import games.my.mrgs.internal.MRGSModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import java.util.Map;

import org.json.JSONObject;

final class MRGSGoogleSignInModule implements MRGSModule {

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

    @Override
    public String getName() {
        return MRGSModules.AUTHENTICATION_GOOGLE_SIGN_IN.moduleName;
    }

    @Override
    public boolean init(MRGService service, MRGServiceParams params, Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams, Map<String, JSONObject> jsonParams) {
        final MRGSGoogleSignInParams googleParams = GoogleSignInUtils.findGoogleParams(moduleParams, jsonParams);
        final GoogleSignInDiagnostic diagnostic = MRGSIntegrationCheck.getDiagnosticInfo(GoogleSignInDiagnostic.class);
        diagnostic.setGoogleSignInParams(googleParams);

        // The diagnostic record receives the parameters even when they are null. Without
        // parameters the module reports failure and no base is set on the wrapper.
        if (googleParams == null) {
            return false;
        }
        final MRGSGoogleSignIn base = getBase(googleParams);
        final GoogleSignInWrapper signInWrapper = (GoogleSignInWrapper) MRGSGoogleSignIn.getInstance();
        signInWrapper.setBase(base);
        return true;
    }

    private MRGSGoogleSignIn getBase(final MRGSGoogleSignInParams googleSignInParams) {
        // CREDENTIALS and AUTHORIZE_CLIENT each select their own implementation, and any other
        // option falls through to GoogleSignInImpl. Only the credentials variant takes a context,
        // which comes from MRGService.getAppContext().
        switch (googleSignInParams.getSignInOptions()) {
            case CREDENTIALS:
                return new GoogleCredentialsImpl(MRGService.getAppContext(), googleSignInParams);
            case AUTHORIZE_CLIENT:
                return new GoogleAuthorizationClientImpl();
            default:
                return new GoogleSignInImpl(googleSignInParams);
        }
    }
}
