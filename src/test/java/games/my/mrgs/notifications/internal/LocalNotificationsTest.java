package games.my.mrgs.notifications.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;

import games.my.mrgs.MRGS;
import games.my.mrgs.TestStart;
import games.my.mrgs.notifications.*;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

    private static MRGSPushNotification push(int id, long date) {
        return MRGSPushNotification.create(new JSONObject(Map.of("id", id, "date", date, "title", "T" + id, "text", "x")));
    }

    @Test
    public void schedulesRefusesRemovesRestartsAndShows() throws Exception {
        GameServer server = TestStart.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        long at = MRGS.timeUnix() + 3600;

        center.addLocalPush(push(1, at - 7200));
        center.disableNotifications(2);
        center.addLocalPush(push(2, at));
        TestStart.await(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.contains("couldn't add local")).count() == 2);
        center.enableNotifications(2);
        center.addLocalPush(push(3, at));
        TestStart.await(() -> center.getLocalPush(3) != null);
        assertEquals(at * 1000, alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertEquals(1, center.getAllLocalPushes().size());
        assertNotSame(center.getLocalPush(3), center.getLocalPush(3));

        center.removeLocalPush(3);
        assertNull(center.getLocalPush(3));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // next start: 4 expired, 5 due
        NotificationStorage storage = new NotificationStorage(app);
        storage.write(Map.of(4, push(4, MRGS.timeUnix() - 10), 5, push(5, at)));
        NotificationCenterImpl.initialize(app, TestStart.params(server), NotificationDiagnostic.class, null);
        TestStart.await(() -> storage.read().keySet().equals(Set.of(5)) && alarms.getScheduledAlarms().size() == 1);

        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5);
        assertEquals("T5", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
