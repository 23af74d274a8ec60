package games.my.mrgs.authentication.google.signin;

import games.my.mrgs.authentication.google.signin.internal.GoogleSignInWrapper;

/**
 * Google sign-in. The app's one instance is a wrapper that holds the implementation the module
 * installs.
 */
public abstract class MRGSGoogleSignIn {
    private static final MRGSGoogleSignIn INSTANCE = new GoogleSignInWrapper();

    public static MRGSGoogleSignIn getInstance() {
        return INSTANCE;
    }
}
