package games.my.mrgs.analytics;

import games.my.mrgs.analytics.internal.AnalyticsImpl;

/**
 * The analytics part of the service: AppsFlyer attribution.
 */
public abstract class MRGSAnalytics {
    private static final MRGSAnalytics INSTANCE = new AnalyticsImpl();

    public static MRGSAnalytics getInstance() {
        return INSTANCE;
    }

    /** The AppsFlyer object; its events are dropped while the module is disabled. */
    public abstract MRGSAppsFlyer getAppsFlyer();
}
