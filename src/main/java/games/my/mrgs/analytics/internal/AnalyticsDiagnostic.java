package games.my.mrgs.analytics.internal;

import games.my.mrgs.analytics.MRGSAppsFlyerParams;

/**
 * The analytics module's diagnostic record: the params it found and what its init turned on.
 */
final class AnalyticsDiagnostic {
    volatile MRGSAppsFlyerParams params;
    volatile boolean enabled;
    volatile boolean forwardPayments;
    volatile boolean forwardMetrics;

    void setParams(MRGSAppsFlyerParams params) {
        this.params = params;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void forwardPaymentsEnabled() {
        forwardPayments = true;
    }

    void forwardMetricsEnabled() {
        forwardMetrics = true;
    }
}
