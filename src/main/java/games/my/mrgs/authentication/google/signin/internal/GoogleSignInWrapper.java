package games.my.mrgs.authentication.google.signin.internal;

import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn;

/**
 * The instance the app gets; it holds the implementation that the module installs.
 */
public final class GoogleSignInWrapper extends MRGSGoogleSignIn {
    volatile MRGSGoogleSignIn base;

    void setBase(MRGSGoogleSignIn base) {
        this.base = base;
    }
}
