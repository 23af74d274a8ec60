package games.my.mrgs.authentication.google.signin.internal;

import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams;

/**
 * The Google sign-in module's diagnostic record: the params it found (null when none).
 */
final class GoogleSignInDiagnostic {
    volatile MRGSGoogleSignInParams params;

    void setGoogleSignInParams(MRGSGoogleSignInParams params) {
        this.params = params;
    }
}
