package games.my.mrgs.authentication.google.signin.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

import org.json.JSONObject;

final class GoogleSignInUtils {

    private GoogleSignInUtils() {
    }

    /**
     * The typed params under their class, else params built from the JSON settings under the
     * module's name (signInOption, the option's name; DEFAULT when missing), else null.
     */
    static MRGSGoogleSignInParams findGoogleParams(Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams, Map<String, JSONObject> jsonParams) {
        final MRGSModuleParams typed = moduleParams.get(MRGSGoogleSignInParams.class);
        if (typed != null) {
            return (MRGSGoogleSignInParams) typed;
        }
        final JSONObject json = jsonParams.get(MRGSModules.AUTHENTICATION_GOOGLE_SIGN_IN.moduleName);
        if (json == null) {
            return null;
        }
        return new MRGSGoogleSignInParams(MRGSGoogleSignInParams.SignInOption.valueOf(json.optString("signInOption", "DEFAULT")));
    }
}
