/*
 * Connects the analytics module to the service lifecycle and serves as its AppsFlyer provider,
 * passing every call to the shared MRGSAnalytics singleton and its AppsFlyer object, both cast to
 * their implementation classes. init must run first: it hands the found AppsFlyer parameters to
 * the singleton and records the outcome in a diagnostic record. Only when the singleton reports
 * itself enabled does init register transfer-manager delegates for payments and the "online"
 * action. Metric events are packed into an MRGSMap, and processMetricAction turns that map into an
 * AppsFlyer event.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;
import games.my.mrgs.internal.config.MRGSConfig;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class MRGSAnalyticsModule extends MRGSLifecycleModule implements AppsFlyerProvider {

    /**
     * Reads the forward-metrics flag from the singleton on every call, so init and both
     * dispatchMetricEvent overloads see the current AppsFlyer state rather than a cached copy.
     */
    private boolean isForwardMetricsEnabled() {
        final AnalyticsImpl analyticsBase = (AnalyticsImpl) MRGSAnalytics.getInstance();
        final AppsFlyerImpl appsFlyer = (AppsFlyerImpl) analyticsBase.getAppsFlyer();
        return appsFlyer.isForwardMetricsEnabled();
    }

    @Override
    public String getVersionString() {
        // Joins version and build with a colon, giving "6.24.0:11418".
        return getVersion() + ":" + getBuild();
    }

    @Override
    public String getBuild() {
        return String.valueOf(11418);
    }

    @Override
    public String getVersion() {
        return "6.24.0";
    }

    @Override
    public String getName() {
        return MRGSModules.ANALYTICS.moduleName;
    }

    @Override
    public boolean init(MRGService service, MRGServiceParams params, Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams, Map<String, JSONObject> jsonParams) {
        final AnalyticsDiagnostic diagnostic = MRGSIntegrationCheck.getDiagnosticInfo(AnalyticsDiagnostic.class);
        final MRGSAppsFlyerParams analyticsParams = AppsFlyerUtils.findParams(moduleParams, jsonParams);
        // The parameters go to the diagnostic record before the singleton is initialised, so they
        // are recorded even when init then reports disabled.
        diagnostic.setParams(analyticsParams);
        final MRGServiceImpl serviceImpl = (MRGServiceImpl) service;

        final Context context = serviceImpl.getContext();
        final AnalyticsImpl analyticsBase = (AnalyticsImpl) MRGSAnalytics.getInstance();
        final boolean isEnabled = analyticsBase.init(context, params, analyticsParams);
        diagnostic.setEnabled(isEnabled);

        final AppsFlyerImpl appsFlyer = (AppsFlyerImpl) analyticsBase.getAppsFlyer();

        // Payment forwarding needs both an enabled module and the AppsFlyer flag. The three
        // delegates are keyed by transfer-manager action name, and the two payment handlers are
        // tagged with their store.
        if (isEnabled && appsFlyer.isForwardPaymentsEnabled()) {
            diagnostic.forwardPaymentsEnabled();
            serviceImpl.registerTransferManagerDelegate("BankCheckReceipt", new BillingCheckHandler());
            serviceImpl.registerTransferManagerDelegate("payments_android_add", new PaymentCheckHandler("google"));
            serviceImpl.registerTransferManagerDelegate("payments_catappult_add", new PaymentCheckHandler("catappult"));
        }

        // Metric forwarding is only noted for diagnostics here and no delegate is registered,
        // because each dispatchMetricEvent call checks the flag itself.
        if (isEnabled && isForwardMetricsEnabled()) {
            diagnostic.forwardMetricsEnabled();
        }

        if (isEnabled) {
            // Each "online" action counts toward the total session, the same call onStart makes
            // for every started activity.
            serviceImpl.registerTransferManagerDelegate("online", new OnlineActionListener() {
                @Override
                public void onOnline() {
                    ((AnalyticsImpl) MRGSAnalytics.getInstance()).trackTotalSession();
                }
            });
        }

        return isEnabled;
    }

    @Override
    public void setCustomerUserId(String userId) {
        final AnalyticsImpl analyticsBase = (AnalyticsImpl) MRGSAnalytics.getInstance();
        final AppsFlyerImpl appsFlyer = (AppsFlyerImpl) analyticsBase.getAppsFlyer();
        appsFlyer.setCustomerUserId(userId);
    }

    @Override
    public void logAdRevenue(String adNetwork, String adUnit, String currencyIso, double revenue, Map<String, String> extra) {
        final MRGSConfig config = MRGSRemoteConfig.getInstance().getLatestConfig();
        // Ad revenue is forwarded only if a remote config has already arrived and enables it;
        // while no config exists the call is dropped without logging.
        if (config != null && config.isAfAdRevenueReportingEnabled()) {
            AppsFlyerAdRevenue.INSTANCE.logAdRevenue(adNetwork, adUnit, currencyIso, revenue, extra);
        }
    }

    @Override
    public String getAppsFlyerId() {
        final AnalyticsImpl analyticsBase = (AnalyticsImpl) MRGSAnalytics.getInstance();
        final AppsFlyerImpl appsFlyer = (AppsFlyerImpl) analyticsBase.getAppsFlyer();
        return appsFlyer.getAppsFlyerId();
    }

    @Override
    public void onAppStart(Activity activity) {
        ((AnalyticsImpl) MRGSAnalytics.getInstance()).start(activity);
    }

    @Override
    public void onStart(Activity activity) {
        ((AnalyticsImpl) MRGSAnalytics.getInstance()).trackTotalSession();
    }

    @Override
    public void dispatchMetricEvent(int metricId, int value, int level, int objectId) {
        // When forwarding is off, the metric is only logged at debug level and discarded; the same
        // check guards the metric-code overload.
        if (!isForwardMetricsEnabled()) {
            MRGSLog.d("Forward Metrics is disabled couldn't send metric with id: " + metricId);
            return;
        }
        final MRGSMap action = new MRGSMap();
        action.put("metricId", metricId);
        action.put("value", value);
        action.put("level", level);
        action.put("objectId", objectId);

        processMetricAction(action);
    }

    @Override
    public void dispatchMetricEvent(String metricCode, int value, int level, int objectId) {
        if (!isForwardMetricsEnabled()) {
            MRGSLog.d("Forward Metrics is disabled couldn't send metric with metric code: " + metricCode);
            return;
        }
        final MRGSMap action = new MRGSMap();
        action.put("metricCode", metricCode);
        action.put("value", value);
        action.put("level", level);
        action.put("objectId", objectId);

        processMetricAction(action);
    }

    /**
     * A metricId takes precedence over a metricCode. A negative metricId drops the event silently,
     * and if neither key is set the event is dropped with a log line. For example, metricId 42,
     * value 3, level 5 and objectId 7 send event "42" with value "3", level and af_level "5", and
     * objectId "7".
     */
    private void processMetricAction(MRGSMap action) {
        final MRGSAnalytics analytics = MRGSAnalytics.getInstance();
        String eventName = null;
        final Integer code = (Integer) action.get("metricId");
        if (code != null && code < 0) {
            return;
        }

        if (code != null) {
            eventName = String.valueOf(code);
        }

        if (eventName == null) {
            eventName = (String) action.get("metricCode");
        }

        if (eventName == null) {
            MRGSLog.vp("MRGSAnalytics cannot send addMetric, cause eventName is null");
            return;
        }

        final Map<String, String> eventValues = new HashMap<>(4);
        // String.valueOf turns a missing entry into the text "null" instead of failing, and the
        // level is sent twice, under its own key and under af_level.
        eventValues.put("value", String.valueOf(action.get("value")));
        eventValues.put("level", String.valueOf(action.get("level")));
        eventValues.put("af_level", String.valueOf(action.get("level")));
        eventValues.put("objectId", String.valueOf(action.get("objectId")));

        analytics.getAppsFlyer().sendEvent(eventName, eventValues);
    }
}
