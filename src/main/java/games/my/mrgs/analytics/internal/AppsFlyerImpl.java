/*
 * Forwards the service's calls to the AppsFlyer SDK singleton: events, the customer user id and
 * the AppsFlyer id. AnalyticsImpl.init stores the params here when it succeeds and null otherwise,
 * and both forwarding checks read them.
 */
package games.my.mrgs.analytics.internal;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Speaks to the AppsFlyer SDK; the forwarding flags come from the params of a successful init.
 */
final class AppsFlyerImpl implements MRGSAppsFlyer {
    private volatile MRGSAppsFlyerParams params;

    void setParams(MRGSAppsFlyerParams params) {
        this.params = params;
    }

    boolean isForwardMetricsEnabled() {
        // The field is read once into a local, so a concurrent setParams cannot change it between
        // the null check and the call; with null params both checks give false.
        final MRGSAppsFlyerParams current = params;
        return current != null && current.isForwardMetricsEnabled();
    }

    boolean isForwardPaymentsEnabled() {
        final MRGSAppsFlyerParams current = params;
        return current != null && current.isForwardPaymentsEnabled();
    }

    void setCustomerUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    String getAppsFlyerId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(MRGService.getAppContext());
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> values) {
        MRGSLog.d("MRGSAppsFlyer sendEvent " + eventName + " " + values);
        // The values are copied into a new HashMap, so a singleton or read-only map from the
        // caller reaches the SDK as a mutable one.
        AppsFlyerLib.getInstance().logEvent(MRGService.getAppContext(), eventName, new HashMap<>(values));
    }
}
