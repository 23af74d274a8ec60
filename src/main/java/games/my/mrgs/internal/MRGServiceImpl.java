/*
 * Builds and holds the one started service. start stores the app context and a new instance, opens
 * a session, reads back the kept remote config and fetches the advertising id in the background.
 * It then loads each module named in MRGSModules by reflection and initializes it with the params
 * and settings. Modules that also implement the interceptor, config-listener or AppsFlyerProvider
 * interfaces are handed to MRGSIntegrationCheck, MRGSRemoteConfig or the provider field. A
 * Lifecycle callback tracks the current activity and passes start events to lifecycle modules. The
 * delegates map routes transfer-manager answers by action name, and serverTimeOffset shifts the
 * device clock to server time.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.internal.integration.OnIntegrationInterceptor;
import games.my.mrgs.internal.utils.DeviceUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class MRGServiceImpl extends MRGService {
    /**
     * Written by start through setAppContext and read without locks by the getters; volatile so
     * other threads see the context once it is set.
     */
    private static volatile Context appContext;
    /**
     * Replaced on each start call and null until the first one, which getInstanceImpl reports and
     * getServiceImpl covers with NOT_STARTED.
     */
    private static volatile MRGServiceImpl instance;
    /**
     * Built once at class load with null params and no modules; no Lifecycle is ever registered
     * for it.
     */
    private static final MRGServiceImpl NOT_STARTED = new MRGServiceImpl(null);

    final MRGServiceParams params;
    /**
     * Filled only inside start, in MRGSModules order, before the Lifecycle is registered, so the
     * callbacks only read it afterwards.
     */
    private final List<MRGSModule> modules = new ArrayList<>();
    /**
     * Maps an action name to its delegates; the copy-on-write lists let a delegate be added while
     * another thread walks a list returned by delegatesFor.
     */
    private final Map<String, List<MRGSTransferManager.MRGSTransferManagerDelegate>> delegates = new ConcurrentHashMap<>();
    /**
     * If several loaded modules implement AppsFlyerProvider, the last one wins; null when none is
     * loaded, and the forwarding methods below then do nothing.
     */
    private volatile AppsFlyerProvider appsFlyerProvider;
    private volatile Activity currentActivity;
    /**
     * Seconds added to the device's unix time to get server time; 0 until onServerDate runs.
     */
    private volatile long serverTimeOffset;
    /**
     * Makes onAppStart run once; set on the first onActivityStarted and never reset here.
     */
    private boolean appStarted;

    private MRGServiceImpl(MRGServiceParams params) {
        this.params = params;
    }

    public static Context getAppContextImpl() {
        return appContext;
    }

    /**
     * The started service, or null before the start.
     */
    public static MRGServiceImpl getInstanceImpl() {
        return instance;
    }

    /**
     * The started service; before the start, one not yet started: the device time, no activity.
     */
    public static MRGServiceImpl getServiceImpl() {
        // Reads the volatile field once, so the null check and the return see the same value.
        final MRGServiceImpl service = instance;
        return service != null ? service : NOT_STARTED;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Loads every module present, hands each its params and settings, then follows the app's
     * activities and queues the start's server requests.
     */
    public static void start(Application application, MRGServiceParams params,
                             List<MRGSModuleParams> moduleParams, Map<String, JSONObject> settings) {
        // Set first, because fetchAdvertisingId below is handed appContext.
        setAppContext(application.getApplicationContext());
        final MRGServiceImpl service = new MRGServiceImpl(params);
        // Published before any module init, so init code, and anything it calls, already finds the
        // service through getInstanceImpl and getServiceImpl.
        instance = service;
        MRGSApplicationImpl.INSTANCE.newSession();
        // Reads back the kept config before modules init, so getLatestConfig can already answer
        // during their init when an earlier run stored one.
        MRGSRemoteConfig.getInstance().load();
        DeviceUtils.fetchAdvertisingId(appContext);

        // Keyed by each params object's runtime class; if two entries share a class, the later one
        // replaces the earlier.
        final Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> typedParams = new HashMap<>();
        if (moduleParams != null) {
            for (MRGSModuleParams moduleParam : moduleParams) {
                typedParams.put(moduleParam.getClass(), moduleParam);
            }
        }
        // A null settings map becomes an empty one, so every module gets a map.
        final Map<String, JSONObject> jsonParams = settings != null ? settings : new HashMap<>();
        final List<MRGSRemoteConfig.OnUpdateConfigListener> configListeners = new ArrayList<>();
        final List<OnIntegrationInterceptor> interceptors = new ArrayList<>();

        // Modules load in MRGSModules declaration order; a class that is not present gives null
        // and is skipped.
        for (MRGSModules entry : MRGSModules.values()) {
            final MRGSModule module = load(entry);
            if (module == null) {
                continue;
            }
            // Added before init, so a module whose init fails or throws stays in the list and is
            // still checked against the interfaces below.
            service.modules.add(module);
            boolean result;
            // Any Throwable is caught, so one failing module does not stop the rest from loading;
            // result only feeds the log line.
            try {
                result = module.init(service, params, typedParams, jsonParams);
            } catch (Throwable e) {
                MRGSLog.error("MRGService " + module.getName() + " init failed", e);
                result = false;
            }
            MRGSLog.d("MRGService module " + module.getName() + " " + module.getVersionString() + " init: " + result);
            if (module instanceof OnIntegrationInterceptor) {
                interceptors.add((OnIntegrationInterceptor) module);
            }
            if (module instanceof MRGSRemoteConfig.OnUpdateConfigListener) {
                configListeners.add((MRGSRemoteConfig.OnUpdateConfigListener) module);
            }
            if (module instanceof AppsFlyerProvider) {
                service.appsFlyerProvider = (AppsFlyerProvider) module;
            }
        }
        // Registered after every module is in the list, so the first onActivityStarted sees the
        // full set.
        application.registerActivityLifecycleCallbacks(service.new Lifecycle());

        // Set once all modules are known; both setters copy the list they get.
        MRGSRemoteConfig.getInstance().setListeners(configListeners);
        MRGSIntegrationCheck.getInstance().setInterceptors(interceptors);
        // The two delegates are in place before the requests below are queued, so the config and
        // check answers have somewhere to go.
        service.registerTransferManagerDelegate(MRGSRemoteConfig.ACTION, MRGSRemoteConfig.getInstance());
        service.registerTransferManagerDelegate(MRGSIntegrationCheck.ACTION, MRGSIntegrationCheck.getInstance());
        // Two GET requests by action, online then config; the config answer reaches
        // MRGSRemoteConfig through the delegate registered above.
        MRGSTransferManager.addToSendingBuffer(new MRGSMap("GET", new MRGSMap("action", "online")));
        MRGSTransferManager.addToSendingBuffer(new MRGSMap("GET", new MRGSMap("action", MRGSRemoteConfig.ACTION)));
        // Runs last, after the interceptors are set, because run asks each of them to fill the
        // request.
        MRGSIntegrationCheck.getInstance().run();
    }

    private static MRGSModule load(MRGSModules entry) {
        try {
            // The module class needs a no-argument constructor; setAccessible allows a private
            // one.
            final Constructor<?> constructor = Class.forName(entry.className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (MRGSModule) constructor.newInstance();
        } catch (ClassNotFoundException e) {
            MRGSLog.d("MRGService module " + entry.moduleName + " is not present");
        } catch (Exception e) {
            MRGSLog.error("MRGService could not load module " + entry.moduleName, e);
        }
        return null;
    }

    public Context getContext() {
        return appContext;
    }

    public void registerTransferManagerDelegate(String action, MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
        // computeIfAbsent makes the list for a new action atomically; the same delegate registered
        // twice appears twice in the list.
        delegates.computeIfAbsent(action, key -> new CopyOnWriteArrayList<>()).add(delegate);
    }

    /**
     * The action is matched via String.valueOf, so a null action looks up "null"; an unknown
     * action gets a new empty list, not null, and adding to it stores nothing.
     */
    List<MRGSTransferManager.MRGSTransferManagerDelegate> delegatesFor(Object action) {
        final List<MRGSTransferManager.MRGSTransferManagerDelegate> list = delegates.get(String.valueOf(action));
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Turns milliseconds into whole seconds by integer division before subtracting: dateMillis
     * 1005000 becomes 1005, and with MRGS.timeUnix() at 1000 the offset is 5.
     */
    void onServerDate(long dateMillis) {
        serverTimeOffset = dateMillis / 1000L - MRGS.timeUnix();
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public long getServerTime() {
        // Device time plus the offset from the last onServerDate; before any server date the
        // offset is 0, so this equals the device time.
        return MRGS.timeUnix() + serverTimeOffset;
    }

    public String getAppsFlyerId() {
        final AppsFlyerProvider provider = appsFlyerProvider;
        // Null when no provider module is loaded.
        return provider != null ? provider.getAppsFlyerId() : null;
    }

    public void setCustomerUserId(String userId) {
        // When no provider module is loaded the call is dropped without a log; the three methods
        // below do the same.
        if (appsFlyerProvider != null) {
            appsFlyerProvider.setCustomerUserId(userId);
        }
    }

    public void logAdRevenue(String adNetwork, String adUnit, String currencyIso, double revenue, Map<String, String> extra) {
        if (appsFlyerProvider != null) {
            appsFlyerProvider.logAdRevenue(adNetwork, adUnit, currencyIso, revenue, extra);
        }
    }

    public void dispatchMetricEvent(int metricId, int value, int level, int objectId) {
        if (appsFlyerProvider != null) {
            appsFlyerProvider.dispatchMetricEvent(metricId, value, level, objectId);
        }
    }

    public void dispatchMetricEvent(String metricCode, int value, int level, int objectId) {
        if (appsFlyerProvider != null) {
            appsFlyerProvider.dispatchMetricEvent(metricCode, value, level, objectId);
        }
    }

    /**
     * Lifecycle calls reach every loaded module, whatever its init returned. The started activity
     * is the current one already, so modules can use it at their start.
     */
    private final class Lifecycle implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            // Every started activity becomes current, before it resumes.
            currentActivity = activity;
            // Only the first activity start after start triggers onAppStart, because appStarted is
            // never cleared here; later starts go straight to onStart.
            if (!appStarted) {
                appStarted = true;
                for (MRGSModule module : modules) {
                    if (module instanceof MRGSLifecycleModule) {
                        ((MRGSLifecycleModule) module).onAppStart(activity);
                    }
                }
            }
            // onStart reaches each lifecycle module on every activity start, after onAppStart on
            // the first one.
            for (MRGSModule module : modules) {
                if (module instanceof MRGSLifecycleModule) {
                    ((MRGSLifecycleModule) module).onStart(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only if the paused activity is still current, so a pause that arrives after
            // the next activity has resumed does not wipe that activity.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
