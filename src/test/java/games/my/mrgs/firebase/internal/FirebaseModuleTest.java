/*
 * Checks the Firebase module through a Robolectric shadow of FirebaseAnalytics that records every
 * logged event as a Bundle in EVENTS and can make getInstance throw. start() sets that switch,
 * starts the service and clears EVENTS, so only events logged after startup count. send() queues a
 * request whose answer fields come from an "a=b&c=d" string, with a Google item for gem in EUR,
 * the given signature and, when it is positive, a quantity.
 */
package games.my.mrgs.firebase.internal;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.TestStart;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirebaseModuleTest.Recorder.class, instrumentedPackages = "com.google.firebase.analytics")
public class FirebaseModuleTest {
    static final List<Bundle> EVENTS = new CopyOnWriteArrayList<>();
    static final String[] ACTIONS = {"BankCheckReceipt", "payments_android_add"};

    @Implements(FirebaseAnalytics.class)
    public static class Recorder {
        static boolean fail;

        @Implementation
        @SuppressWarnings("deprecation")
        protected static FirebaseAnalytics getInstance(Context context) {
            // Makes the module's init fail so that the disabled path can be tested.
            if (fail) throw new IllegalStateException();
            // Otherwise the real getInstance runs.
            return Shadow.directlyOn(FirebaseAnalytics.class, "getInstance", ClassParameter.from(Context.class, context));
        }

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // A null bundle becomes an empty one, and the event name is added under the key
            // "event".
            Bundle event = params == null ? new Bundle() : params;
            event.putString("event", name);
            EVENTS.add(event);
        }
    }

    static void send(String action, String post, String sig, int quantity) {
        MRGSMap fields = new MRGSMap();
        // Each pair must contain "="; a pair without one throws ArrayIndexOutOfBoundsException.
        for (String kv : post.split("&")) fields.put(kv.split("=")[0], kv.split("=")[1]);
        MRGSMap google = new MRGSMap("GOOGLE_ITEM", "{'productId':'gem','price_currency_code':'EUR','title':'Gem'}");
        google.put("GOOGLE_DATA", "d");
        google.put("GOOGLE_SIGNATURE", sig);
        if (quantity > 0) google.put("quantity", quantity);
        MRGSMap params = new MRGSMap("GET", new MRGSMap("action", action));
        params.put("POST", fields);
        MRGSTransferManager.addToSendingBuffer(params, new MRGSMap("SENDING_PARAMS", google));
    }

    static String show(Bundle b, String... keys) {
        String text = "";
        // A missing key prints as null, and every value is followed by a space, hence the trailing
        // space in the expected strings.
        for (String key : keys) text += b.get(key) + " ";
        return text;
    }

    static void start(boolean fail) throws Exception {
        Recorder.fail = fail;
        TestStart.start();
        EVENTS.clear();
    }

    @Test
    public void initEnablesRecordAndRegistersBoth() throws Exception {
        start(false);
        assertTrue(MRGSIntegrationCheck.getDiagnosticInfo(FirebaseDiagnostic.class).enabled);
        for (String action : ACTIONS) send(action, "status=0", "s", 0);
        // One status 0 answer per action logs one event each, which shows that both receipt
        // actions are handled.
        TestStart.await(() -> EVENTS.size() == 2);
    }

    @Test
    public void newReceiptLogsPurchase() throws Exception {
        start(false);
        send(ACTIONS[0], "status=0&paymentAmount=4.99&firstPaymentUser=1&isTestPurchase=1", "s", 3);
        TestStart.await(() -> EVENTS.size() == 1);
        // Quantity 3 comes from the sending params, name Gem and currency EUR come from the item
        // JSON, and the first-purchase and test flags come from the answer fields.
        assertEquals("purchase gem EUR Gem 4.99 3 1 1 ", show(EVENTS.get(0), "event", "item_id", "currency",
                "item_name", "value", "quantity", "first_purchase", "test_purchase"));
    }

    /** Errors, sent receipts and a missing field (quantity 5) log none; then a new receipt each. */
    @Test
    public void onlyNewCompleteReceiptsLog() throws Exception {
        start(false);
        for (String action : ACTIONS) {
            // An errorText answer, status -1, an already validated answer and status 1 without
            // first validation all log nothing; the empty signature on the next line logs nothing
            // too.
            for (String post : new String[]{"status=0&errorText=x", "status=-1&isFirstClientValidation=true",
                    "status=0&isFirstClientValidation=false", "status=1"}) send(action, post, "s", 5);
            send(action, "status=0", "", 5);
            // Status 1 with isFirstClientValidation true logs; the unparsable amount gives value
            // 0.0, and the missing quantity gives 1.
            send(action, "status=1&isFirstClientValidation=true&paymentAmount=x", "s", 0);
        }
        TestStart.await(() -> EVENTS.size() == 2);
        for (Bundle b : EVENTS) assertEquals("0.0 1 0 ", show(b, "value", "quantity", "first_purchase"));
    }

    @Test
    public void appStartLogsAppOpenOnce() throws Exception {
        start(false);
        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(Activity.class).setup();
        // Two activity starts still log app_open only once.
        assertEquals("[Bundle[{event=app_open}]]", EVENTS.toString());
    }

    @Test
    public void failedInitDisablesRecordAndAppStart() throws Exception {
        start(true);
        assertFalse(MRGSIntegrationCheck.getDiagnosticInfo(FirebaseDiagnostic.class).enabled);
        Robolectric.buildActivity(Activity.class).setup();
        // Once getInstance has thrown at init, activity starts log nothing.
        assertTrue(EVENTS.isEmpty());
    }
}
