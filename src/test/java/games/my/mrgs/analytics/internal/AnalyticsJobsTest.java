/*
 * Checks how the analytics module passes SDK work on to AppsFlyer, read back through the calls
 * list that AppsFlyerLib records. Each start brings up a new GameServer, records the size of that
 * list as mark and waits for checkIntegration. sent() then queues one last sync request and awaits
 * it before returning only the calls made since mark. The setup starts with params that enable the
 * module, so every test begins with the module active.
 */
package games.my.mrgs.analytics.internal;

import static games.my.mrgs.analytics.internal.PaymentCheckHandler.isAlreadySent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.TestStart;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.tracker.MRGSTracker;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    /**
     * Expected start of a purchase call; tests append either a closing brace or a store field such
     * as ", store=google}".
     */
    private static final String BUY = "af_purchase {af_content_id=gem, af_currency=USD, af_revenue=4.99";
    private GameServer server;
    private int mark;

    /**
     * post holds key and value in turn, so its length must be even; its pairs overwrite the
     * default body of status 0, amount 4.99 and USD. The item id gem goes into the sending params
     * under GOOGLE_ITEM.
     */
    private static void send(String action, Object... post) {
        final MRGSMap body = new MRGSMap("status", 0);
        body.put("paymentAmount", 4.99);
        body.put("currency", "USD");
        for (int i = 0; i < post.length; i += 2) {
            body.put(post[i], post[i + 1]);
        }
        final MRGSMap params = new MRGSMap("GET", new MRGSMap("action", action));
        params.put("POST", body);
        MRGSTransferManager.addToSendingBuffer(params, new MRGSMap("SENDING_PARAMS", new MRGSMap("GOOGLE_ITEM", "gem")));
    }

    /** What AppsFlyer got since the mark, once every queued request is answered. */
    private List<String> sent() throws Exception {
        send("sync");
        server.await("sync");
        final List<String> calls = AppsFlyerLib.getInstance().calls();
        return calls.subList(mark, calls.size());
    }

    private static MRGServiceImpl service() {
        return (MRGServiceImpl) MRGService.getInstance();
    }

    private void start(Map<String, JSONObject> settings, MRGSAppsFlyerParams... params) throws Exception {
        server = GameServer.start();
        // The mark is taken before the start, so the start's own init and session calls count
        // toward sent().
        mark = AppsFlyerLib.getInstance().calls().size();
        TestStart.start(TestStart.params(server), settings, params);
        server.await("checkIntegration");
    }

    @Before
    public void start() throws Exception {
        start(Map.of(), new MRGSAppsFlyerParams("key", true, true));
        // The setup then moves the mark past its start calls, so each test sees only its own.
        mark = AppsFlyerLib.getInstance().calls().size();
    }

    @Test
    public void paramsEnableTheModuleAndItsDelegates() throws Exception {
        final AnalyticsDiagnostic diagnostic = MRGSIntegrationCheck.getDiagnosticInfo(AnalyticsDiagnostic.class);
        // Without module params or an MRGSAnalytics settings entry, nothing reaches AppsFlyer and
        // the diagnostic stays off with no params.
        start(Map.of());
        send("BankCheckReceipt");
        assertEquals(List.of(), sent());
        assertFalse(diagnostic.enabled);
        assertNull(diagnostic.params);

        // The settings entry alone enables the module. forwardPayments lets the purchase through
        // while metrics stay off, which the log line confirms.
        start(Map.of("MRGSAnalytics", new JSONObject("{devKey:k,forwardPayments:true}")));
        send("payments_android_add");
        service().dispatchMetricEvent(1, 1, 1, 1);
        assertEquals(List.of("init k", "total_session {count=2}", BUY + ", store=google}"), sent());
        assertTrue(diagnostic.enabled && diagnostic.params.getDevKey().equals("k"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Forward Metrics is disabled")));
    }

    @Test
    public void metricsGoByIdElseCodeAndNegativeIdsNot() throws Exception {
        service().dispatchMetricEvent(42, 3, 5, 7);
        // A negative id is dropped, while a string code is sent under its own name.
        service().dispatchMetricEvent(-1, 3, 5, 7);
        service().dispatchMetricEvent("code", 3, 5, 7);
        final String values = " {af_level=5, level=5, objectId=7, value=3}";
        assertEquals(List.of("42" + values, "code" + values), sent());
    }

    @Test
    public void onlyNewValidatedPurchasesAreSent() throws Exception {
        // Of these four answers only the first and the last reach AppsFlyer. The errorText answer
        // and the status 1 answer without isFirstClientValidation are dropped, and the catappult
        // answer adds its store.
        send("BankCheckReceipt");
        send("BankCheckReceipt", "errorText", "bad");
        send("payments_android_add", "status", 1);
        send("payments_catappult_add", "status", 1, "isFirstClientValidation", true);
        assertEquals(List.of(BUY + "}", BUY + ", store=catappult}"), sent());

        // isAlreadySent is true for an empty answer, for status -1, and for status 0 with
        // isFirstClientValidation false.
        assertTrue(isAlreadySent(new MRGSMap()) && isAlreadySent(new MRGSMap("status", -1)));
        final MRGSMap answer = new MRGSMap("isFirstClientValidation", false);
        answer.put("status", 0);
        assertTrue(isAlreadySent(answer));
    }

    @Test
    public void activityStartsAndOnlineAnswersCountSessions() throws Exception {
        // Two activity starts and one online answer give three session calls, counting up from 2
        // after the single start call.
        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(Activity.class).setup();
        send("online");
        assertEquals(List.of("start", "total_session {count=2}", "total_session {count=3}",
                "total_session {count=4}"), sent());
    }

    @Test
    public void adRevenueWaitsForConfigAndIdsReachAppsFlyer() throws Exception {
        // This call comes before the config enables ad revenue reporting, so only the second call
        // is expected in sent().
        service().logAdRevenue("net", "unit", "USD", 0.5, null);
        server.setConfig(new JSONObject().put("afAdRevenueReporting", true));
        send(MRGSRemoteConfig.ACTION);
        TestStart.await(() -> MRGSRemoteConfig.getInstance().getLatestConfig().isAfAdRevenueReportingEnabled());
        service().logAdRevenue("net", "unit", "USD", 0.5, null);
        service().setCustomerUserId("u1");
        assertEquals(List.of("adRevenue net unit USD 0.5 null", "customerUserId u1"), sent());

        final String id = service().getAppsFlyerId();
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(null), id);
        MRGSTracker.trackEvent(new JSONObject());
        // The tracker's outgoing event carries the same AppsFlyer id under appsflyerId.
        assertEquals(id, new JSONObject(server.await("trackEvent").post.get("event")).get("appsflyerId"));
    }
}
