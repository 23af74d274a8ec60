package games.my.mrgs.authentication.google.signin.internal.client;

import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn;

/**
 * Google sign-in through the authorization client. The sign-in service is not rebuilt.
 */
public final class GoogleAuthorizationClientImpl extends MRGSGoogleSignIn {
}
