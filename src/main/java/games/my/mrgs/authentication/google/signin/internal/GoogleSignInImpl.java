package games.my.mrgs.authentication.google.signin.internal;

import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams;

/**
 * The classic Google sign-in. The sign-in service is not rebuilt: this holds its params only.
 */
final class GoogleSignInImpl extends MRGSGoogleSignIn {
    private final MRGSGoogleSignInParams params;

    GoogleSignInImpl(MRGSGoogleSignInParams params) {
        this.params = params;
    }
}
