package games.my.mrgs.authentication.google.signin.internal.credentials;

import android.content.Context;

import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams;

/**
 * Google sign-in through the credentials flow. The sign-in service is not rebuilt: this holds
 * what it is given only.
 */
public final class GoogleCredentialsImpl extends MRGSGoogleSignIn {
    private final Context context;
    private final MRGSGoogleSignInParams params;

    public GoogleCredentialsImpl(Context context, MRGSGoogleSignInParams params) {
        this.context = context;
        this.params = params;
    }
}
