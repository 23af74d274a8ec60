/*
 * Checks the billing wrapper and module: how server answers to receipt requests reach the app's
 * delegate, how init picks or skips a billing backend, and how the factory builds the Samsung and
 * Google backends. A delegate set before each test turns every callback into one string in a
 * thread-safe list. That lets answers handled off the test thread be awaited and compared.
 */
package games.my.mrgs.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import games.my.mrgs.*;
import games.my.mrgs.billing.internal.ValidationResultV2;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class BillingModuleTest {
    /**
     * Each entry is "productId transactionId" for a validation or "code error sq" for a failure.
     */
    final List<String> results = new CopyOnWriteArrayList<>();
    final BillingWrapper wrapper = (BillingWrapper) MRGSBilling.getInstance();

    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(text));
    }

    @Before
    public void setDelegate() {
        wrapper.setDelegate(new MRGSBillingDelegate() {
            public void onReceiptValidated(ValidationResultV2 result, MRGSMap userInfo) {
                results.add(result.getProductId() + " " + result.getTransactionId());
            }

            public void onReceiptFailed(int code, String error, String sq, MRGSMap userInfo) {
                results.add(code + " " + error + " " + sq);
            }
        });
    }

    @Test
    public void receiptAnswerReachesTheAppsDelegate() throws Exception {
        TestStart.start();
        var post = new MRGSMap("productId", "p");
        post.put("transactionId", "t");
        var request = new MRGSMap("POST", post);
        request.put("GET", new MRGSMap("action", "BankCheckReceipt"));
        MRGSTransferManager.addToSendingBuffer(request);
        TestStart.await(() -> !results.isEmpty());
        assertEquals(List.of("p t"), results);
    }

    @Test
    public void receiptAnswerRules() {
        var module = new MRGSBillingModule();
        var info = new MRGSMap();
        // An errorText answer fails with code 5, the text prefixed by [SrvAns], and sq 7.
        module.uploadFinished("{action:a,errorText:bad,sq:7}", info);
        // A missing transactionId fails with code 1, the JSON error message and an empty sq.
        module.uploadFinished("{action:a,productId:p}", info);
        // This answer and the next two add nothing: one has no action, one is not parsable, and
        // one is a PAYMENT_STAT_ONLY request.
        module.uploadFinished("{productId:p,transactionId:t}", info);
        module.uploadFinished("x", info);
        module.uploadFinished("{action:a,productId:p,transactionId:t}", new MRGSMap("SENDING_PARAMS", new MRGSMap("PAYMENT_STAT_ONLY", true)));
        // A failed upload gives code 6, with [NetProblem], the action and the reason in the text,
        // and a null sq.
        module.uploadFailed(new MRGSMap("params", new MRGSMap("GET", new MRGSMap("action", "a"))), "timeout", info);
        assertEquals(List.of("5 [SrvAns]bad 7", "1 No value for transactionId ", "6 [NetProblem] a - timeout null"), results);
    }

    @Test
    public void activityStartReachesTheBackendAndIntegrationNamesTheBank() throws Exception {
        var server = TestStart.start();
        assertEquals("1", server.await("checkIntegration").post.get("is_using_mrgs_bank"));
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(logged("MRGSPay onStart: " + wrapper.getBillingName()));
    }

    @Test
    public void initSubstitutionConfigAndKeptBaseRules() throws Exception {
        // Clears the base so that the first start finds none.
        wrapper.setBase(null);
        var server = GameServer.start();
        server.setConfig(new JSONObject("{newBilling:true}"));
        var params = TestStart.params(server);
        // An unknown substitution leaves billing uninitialised even with newBilling on.
        params.setBillingSubstitution("other");
        TestStart.start(params, Map.of());
        server.await("checkIntegration");
        assertFalse(wrapper.isInitialised());
        params.setBillingSubstitution(null);
        // Dropping the cached config makes the next start behave like one that has had no config
        // answer yet.
        ReflectionHelpers.setField(MRGSRemoteConfig.getInstance(), "latestConfig", null); // a new process
        TestStart.start(params, Map.of());
        // Under Robolectric the Google Play connection fails with response 3, which the log line
        // below checks.
        TestStart.start(params, Map.of("MRGSBilling", new JSONObject()));
        assertEquals("google-play", wrapper.getBillingName());
        assertTrue(logged("MRGSPay onBillingSetupFinished: google-play: 3 Billing service unavailable on device."));
        // Substituting my-games switches the billing name, and no connection attempt is logged for
        // it.
        params.setBillingSubstitution("my-games");
        TestStart.start(params, Map.of());
        assertEquals("my-games", wrapper.getBillingName());
        assertFalse(logged("MRGSPay startConnection: my-games"));
    }

    @Test
    public void factoryPicksEachBackendAndEachConnects() throws Exception {
        var app = RuntimeEnvironment.getApplication();
        var typed = new MRGSSamsungBillingParams();
        // Typed Samsung params are passed through as the same object.
        assertSame(typed, SamsungBillingParamsFactory.create(Map.of(MRGSSamsungBillingParams.class, typed), Map.of()));
        // Here the last argument picks the backend: true gives samsung and false gives google.
        var samsung = BillingFactory.create(app, null, SamsungBillingParamsFactory.create(Map.of(), Map.of("MRGSBilling", new JSONObject())), true);
        var google = BillingFactory.create(app, null, SamsungBillingParamsFactory.create(Map.of(), Map.of()), false);
        samsung.startConnection();
        google.startConnection();
        assertEquals("samsung google", samsung.getBillingName() + " " + google.getBillingName());
        assertTrue(logged("MRGSPay onStoreState: samsung: unavailable, the store's purchase client is not in this build"));
        // Google's connection starts a service with an intent whose action is
        // GoogleBilling.ACTION_BIND, which the shadow records.
        assertEquals(GoogleBilling.ACTION_BIND, shadowOf(app).getNextStartedService().getAction());
    }
}
