package games.my.mrgs.internal;

/**
 * Every module the service start looks for, with the name its settings are keyed by and its class,
 * loaded by reflection when present.
 */
public enum MRGSModules {
    ANALYTICS("MRGSAnalytics", "games.my.mrgs.analytics.internal.MRGSAnalyticsModule"),
    AUTHENTICATION("MRGSAuthentication", "games.my.mrgs.authentication.internal.MRGSAuthenticationModule"),
    AUTHENTICATION_GOOGLE_SIGN_IN("MRGSGoogleSignIn", "games.my.mrgs.authentication.google.signin.internal.MRGSGoogleSignInModule"),
    BILLING("MRGSBilling", "games.my.mrgs.billing.MRGSBillingModule"),
    DIDOMI("MRGSDidomi", "games.my.mrgs.didomi.internal.MRGSDidomiModule"),
    FIREBASE("MRGSFirebase", "games.my.mrgs.firebase.internal.MRGSFirebaseModule"),
    NOTIFICATIONS("MRGSNotifications", "games.my.mrgs.notifications.internal.MRGSNotificationsModule");

    public final String moduleName;
    final String className;

    MRGSModules(String moduleName, String className) {
        this.moduleName = moduleName;
        this.className = className;
    }
}
