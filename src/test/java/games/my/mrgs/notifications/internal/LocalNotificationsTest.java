/*
 * Covers local pushes. The center refuses a past date or a disabled type, sets an AlarmManager
 * alarm for a push it accepts and keeps it, and removing the push cancels its alarm. The second
 * test fires the local-notification broadcast with no service started. It checks that the receiver
 * shows the notification, drops it from NotificationStorage, and sets the alarm again for the push
 * still kept.
 */
package games.my.mrgs.notifications.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;

import games.my.mrgs.MRGS;
import games.my.mrgs.TestStart;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.notifications.*;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

    /**
     * The date is in Unix seconds, as the alarm check multiplies it by 1000; the id is the one the
     * shown system notification carries.
     */
    private static MRGSPushNotification push(int id, long date) {
        return MRGSPushNotification.create(new JSONObject(Map.of("id", id, "date", date, "title", "T" + id, "text", "x")));
    }

    @Test
    public void schedulesRefusesAndRemoves() throws Exception {
        TestStart.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        long at = MRGS.timeUnix() + 3600;

        // Push 1 is an hour in the past and push 2 arrives while type 2 is off; both are refused
        // off the test thread, so the wait counts the two refusal log lines.
        center.addLocalPush(push(1, at - 7200));
        center.disableNotifications(2);
        center.addLocalPush(push(2, at));
        TestStart.await(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.contains("couldn't add local")).count() == 2);
        center.enableNotifications(2);
        center.addLocalPush(push(3, at));
        TestStart.await(() -> center.getLocalPush(3) != null);
        // The alarm fires at the push's date in milliseconds.
        assertEquals(at * 1000, alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertEquals(1, center.getAllLocalPushes().size());
        // Each lookup returns a new object, so a caller cannot change the kept push through it.
        assertNotSame(center.getLocalPush(3), center.getLocalPush(3));

        // No wait is needed: the push and its alarm are gone as soon as the call returns.
        center.removeLocalPush(3);
        assertNull(center.getLocalPush(3));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmBeforeAnyStartShowsItAndRestartsTheKeptOnes() throws Exception {
        // Clearing these statics puts the process in the state before any MRGS start.
        ReflectionHelpers.setStaticField(MRGServiceImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(MRGServiceImpl.class, "appContext", null);
        ReflectionHelpers.setStaticField(NotificationCenterImpl.class, "center", null);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        NotificationStorage storage = new NotificationStorage(app);
        long now = MRGS.timeUnix();
        // Keeps two pushes: 201 due now and 202 due 5000 seconds later.
        storage.write(Map.of(201, push(201, now), 202, push(202, now + 5000)));

        // Delivers the intent the alarm would carry; idling the main looper runs the receiver.
        app.sendBroadcast(NotificationUtils.newLocalNotificationIntent(app, push(201, now)));
        ShadowLooper.idleMainLooper();
        // After handling, only 202 is left in storage and its alarm is set again, which leaves
        // exactly one alarm.
        TestStart.await(() -> storage.read().keySet().equals(Set.of(202)) && alarms.getScheduledAlarms().size() == 1);
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(201);
        assertEquals("T201", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
