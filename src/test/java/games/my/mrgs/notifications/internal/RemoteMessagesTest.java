/*
 * Feeds FCM messages straight to MRGSFCMIntentService before any MRGS start. An uninstall-tracking
 * message is skipped without building the notification center. A normal message builds the center
 * lazily and shows the notification with the app's icons. It stays pending until a later start
 * reports it to the server as a "pending" trackNotification event.
 */
package games.my.mrgs.notifications.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;

import com.google.firebase.messaging.RemoteMessage;
import com.notification.unity.R;

import games.my.mrgs.TestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class RemoteMessagesTest {

    @Test
    public void lazyStartShowsAndKeepsPendingSkipsUninstallTracking() throws Exception {
        MRGSFCMIntentService service = Robolectric.setupService(MRGSFCMIntentService.class);
        // Carries only the uninstall-tracking key; the center staying uninitialized shows the
        // message was dropped before any setup.
        service.onMessageReceived(new RemoteMessage.Builder("s").addData("af-uinstall-tracking", "1").build());
        assertFalse(NotificationCenterImpl.isInitialized());

        service.onMessageReceived(new RemoteMessage.Builder("s").addData("id", "7")
                .addData("title", "Hi").addData("text", "There").build());
        assertTrue(NotificationCenterImpl.isInitialized());
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The "id" data field becomes the system notification id.
        Notification shown = shadowOf(nm).getNotification(7);
        assertEquals("Hi", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        assertEquals(1, shadowOf(nm).size());
        // no service yet: kept, and the next start reports it
        assertEquals(7, NotificationTracker.getPendingNotification());
        // Starting afterwards sends the kept notification, and sending it clears the pending mark.
        assertEquals("pending", TestStart.start().await("trackNotification").post.get("event"));
        assertFalse(NotificationTracker.hasPendingNotification());
    }
}
