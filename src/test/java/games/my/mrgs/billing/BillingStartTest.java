/*
 * Checks that the first service start in this JVM, before any config has arrived, sets up the
 * backend for the billing version given at first run, and that the core diagnostic records billing
 * as enabled.
 */
package games.my.mrgs.billing;

import static org.junit.Assert.*;

import games.my.mrgs.TestStart;
import games.my.mrgs.internal.integration.*;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class BillingStartTest {

    /** The first start in this JVM comes before any config answer. */
    @Test
    public void startConnectsTheBackendOfTheFirstRunsBillingVersion() throws Exception {
        var params = TestStart.params(GameServer.start());
        params.setBillingVersionAtFirstRun(2);
        TestStart.start(params, Map.of());
        assertEquals("google-play", MRGSBilling.getInstance().getBillingName());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("MRGSPay onBillingSetupFinished: google-play: 3 Billing service unavailable on device.")));
        // billingEnabled is read by reflection, so setAccessible is needed before getBoolean.
        var billingEnabled = CoreDiagnostic.class.getDeclaredField("billingEnabled");
        billingEnabled.setAccessible(true);
        assertTrue(billingEnabled.getBoolean(MRGSIntegrationCheck.getDiagnosticInfo(CoreDiagnostic.class)));
    }
}
