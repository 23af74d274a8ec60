package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.Collections;

/**
 * The analytics singleton: sets AppsFlyer up with the app's dev key, starts it and counts sessions.
 */
public final class AnalyticsImpl extends MRGSAnalytics {
    private static final String PREFS = "games.my.mrgs.analytics";
    private static final String KEY_TOTAL_SESSIONS = "totalSessions";

    private final AppsFlyerImpl appsFlyer = new AppsFlyerImpl();

    /**
     * False, leaving AppsFlyer unset, without params or dev key.
     */
    boolean init(Context context, MRGServiceParams serviceParams, MRGSAppsFlyerParams params) {
        if (params == null || MRGSStringUtils.isEmpty(params.getDevKey())) {
            MRGSLog.d("MRGSAnalytics is disabled: no AppsFlyer dev key");
            appsFlyer.setParams(null);
            return false;
        }
        AppsFlyerLib.getInstance().init(params.getDevKey(), context);
        appsFlyer.setParams(params);
        return true;
    }

    @Override
    public MRGSAppsFlyer getAppsFlyer() {
        return appsFlyer;
    }

    /**
     * Counts one more session in the user defaults and sends the count as one AppsFlyer event.
     */
    synchronized void trackTotalSession() {
        final SharedPreferences prefs = MRGService.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final int count = prefs.getInt(KEY_TOTAL_SESSIONS, 0) + 1;
        prefs.edit().putInt(KEY_TOTAL_SESSIONS, count).apply();
        appsFlyer.sendEvent("total_session", Collections.singletonMap("count", String.valueOf(count)));
    }

    void start(Activity activity) {
        AppsFlyerLib.getInstance().start(activity);
    }
}
