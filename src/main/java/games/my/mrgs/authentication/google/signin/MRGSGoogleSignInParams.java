package games.my.mrgs.authentication.google.signin;

import games.my.mrgs.MRGSModuleParams;

/**
 * The Google sign-in settings: which sign-in flow is used.
 */
public final class MRGSGoogleSignInParams extends MRGSModuleParams {

    /**
     * The sign-in flows: the classic sign-in (the default), the credentials flow and the
     * authorization client.
     */
    public enum SignInOption {
        DEFAULT, CREDENTIALS, AUTHORIZE_CLIENT
    }

    private final SignInOption signInOption;

    public MRGSGoogleSignInParams(SignInOption signInOption) {
        this.signInOption = signInOption;
    }

    public SignInOption getSignInOptions() {
        return signInOption;
    }
}
