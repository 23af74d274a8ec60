/*
 * A single-instance enum that passes one ad revenue, with its network, unit, currency code and
 * extra values, straight to the AppsFlyer SDK.
 */
package games.my.mrgs.analytics.internal;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

enum AppsFlyerAdRevenue {
    INSTANCE;

    /**
     * Sends one ad revenue to AppsFlyer.
     */
    void logAdRevenue(String network, String unit, String currencyIso, double revenue, Map<String, String> extra) {
        AppsFlyerLib.getInstance().logAdRevenue(network, unit, currencyIso, revenue, extra);
    }
}
