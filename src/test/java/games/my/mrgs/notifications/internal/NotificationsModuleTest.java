/*
 * Checks whether the notifications module builds its center at start, and what follows from the
 * start options. Under RSTORE the service reports is_using_mrgs_notifications as "0" in
 * checkIntegration and no center is built. Otherwise it reports "1", creates the default channel
 * group and channel, and clears the tray once an activity opens. With deferred push start and tray
 * clearing off, the channel is absent and the tray keeps its notification.
 */
package games.my.mrgs.notifications.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;

import games.my.mrgs.*;

import java.util.HashMap;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.*;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // RSTORE first, before any center exists
public class NotificationsModuleTest {
    private final NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /**
     * Posts one notification before an activity opens, so the tray count afterwards shows whether
     * opening the app cleared it.
     */
    private void startAndOpen(MRGServiceParams params) {
        TestStart.start(params, new HashMap<>());
        nm.notify(9, new Notification());
        Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void buildsCenterUnlessRstoreAsksAndClearsTray() throws Exception {
        // Each start gets a fresh server, so await finds that start's checkIntegration request
        // rather than an earlier one.
        GameServer server = GameServer.start();
        MRGServiceParams rstore = new MRGServiceParams("test-app", MRGSPlatform.RSTORE);
        rstore.setServerUrl(server.url());
        TestStart.start(rstore, new HashMap<>());
        assertEquals("0", server.await("checkIntegration").post.get("is_using_mrgs_notifications"));
        assertFalse(NotificationCenterImpl.isInitialized());

        server = GameServer.start();
        startAndOpen(TestStart.params(server));
        assertEquals("1", server.await("checkIntegration").post.get("is_using_mrgs_notifications"));
        // target 24 (the default): the default group and channel stand for the prompt
        assertNotNull(nm.getNotificationChannelGroup("MRGS_DEFAULT_CHANNEL_GROUP"));
        assertNotNull(nm.getNotificationChannel("MRGS_DEFAULT_CHANNEL"));
        // The notification posted before the activity opened is gone.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void deferredStartDoesNotAskAndTrayStaysWhenClearingIsOff() throws Exception {
        MRGServiceParams params = TestStart.params(GameServer.start());
        params.setDeferredPushStart(true);
        params.setClearNotificationTrayEnabled(false);
        startAndOpen(params);
        // Deferred start leaves the default channel uncreated, and with clearing off the earlier
        // notification stays in the tray.
        assertNull(nm.getNotificationChannel("MRGS_DEFAULT_CHANNEL"));
        assertEquals(1, shadowOf(nm).size());
    }
}
