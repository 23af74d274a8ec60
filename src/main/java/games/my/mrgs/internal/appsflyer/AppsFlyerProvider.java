package games.my.mrgs.internal.appsflyer;

import java.util.Map;

/**
 * What the service hands on to the module that speaks to AppsFlyer.
 */
public interface AppsFlyerProvider {

    void setCustomerUserId(String userId);

    void logAdRevenue(String adNetwork, String adUnit, String currencyIso, double revenue, Map<String, String> extra);

    String getAppsFlyerId();

    void dispatchMetricEvent(int metricId, int value, int level, int objectId);

    void dispatchMetricEvent(String metricCode, int value, int level, int objectId);
}
