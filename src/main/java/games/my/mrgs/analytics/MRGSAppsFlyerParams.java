/*
 * Holds the three AppsFlyer settings, all final and set only in the constructor. A null or empty
 * dev key makes AnalyticsImpl.init turn analytics off.
 */
package games.my.mrgs.analytics;

import games.my.mrgs.MRGSModuleParams;

/**
 * The AppsFlyer dev key and whether validated payments and metrics are forwarded to AppsFlyer.
 */
public final class MRGSAppsFlyerParams extends MRGSModuleParams {
    private final String devKey;
    /**
     * The two flags reach AppsFlyerImpl only through the params of an init that succeeded.
     */
    private final boolean forwardPayments;
    private final boolean forwardMetrics;

    public MRGSAppsFlyerParams(String devKey, boolean forwardPayments, boolean forwardMetrics) {
        this.devKey = devKey;
        this.forwardPayments = forwardPayments;
        this.forwardMetrics = forwardMetrics;
    }

    public String getDevKey() {
        return devKey;
    }

    public boolean isForwardPaymentsEnabled() {
        return forwardPayments;
    }

    public boolean isForwardMetricsEnabled() {
        return forwardMetrics;
    }
}
