/*
 * Exercises the settings side of MRGSNotificationCenter under Robolectric: channel and group
 * creation, lookup and deletion, per-type enabling, and the runtime notification permission. The
 * permission test drives the whole round trip. It catches the activity the center starts, builds
 * it, and feeds it a permission result, then reads the authorization status the center derives
 * from the app's granted permissions.
 */
package games.my.mrgs.notifications.internal;

import static games.my.mrgs.notifications.internal.MRGSNotificationSettings.AuthorizationStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.PackageManager;

import games.my.mrgs.TestStart;
import games.my.mrgs.notifications.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CenterSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void channelsAndGroupsAreCreatedListedAndDeleted() throws Exception {
        TestStart.start();
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        // The group is created before the channel that names it, so the channel can be attached to
        // an existing group.
        center.createNotificationChannelGroup(app, new MRGSNotificationChannelGroup("g", "Group"));
        MRGSNotificationChannel channel = new MRGSNotificationChannel("c", "Chan");
        channel.setGroup("g");
        center.createNotificationChannel(app, channel);
        // Reads back through the center's listings that the channel kept its group id and the
        // group its display name.
        assertEquals("g", center.getNotificationChannels(app).get(0).getGroup());
        assertEquals("Group", center.getNotificationChannelGroups(app).get(0).getName());
        assertTrue(center.isNotificationChannelExists(app, "c") && center.isNotificationGroupExists(app, "g"));
        // The channel is removed before its group; the check below expects both gone.
        center.deleteNotificationChannel(app, "c");
        center.deleteNotificationChannelGroup(app, "g");
        assertFalse(center.isNotificationChannelExists(app, "c") || center.isNotificationGroupExists(app, "g"));
    }

    @Test
    public void typesPermissionRequestAndSettings() throws Exception {
        // Targeting 35 makes POST_NOTIFICATIONS a runtime permission, so the center has to ask for
        // it instead of treating notifications as allowed.
        app.getApplicationInfo().targetSdkVersion = 35;
        TestStart.start();
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        // Types are plain ints, and disabling type 1 leaves type 2 enabled, so the switch is kept
        // per type.
        center.disableNotifications(1);
        assertFalse(center.isNotificationsEnabled(1));
        assertTrue(center.isNotificationsEnabled(2));
        center.enableNotifications(1);
        assertTrue(center.isNotificationsEnabled(1));
        // Before any request the permission is neither granted nor refused, which the center
        // reports as NOT_DETERMINED with a rationale to show.
        assertEquals(NOT_DETERMINED, center.getNotificationSettings().getAuthorizationStatus());
        assertTrue(center.getNotificationSettings().shouldShowRequestRationale());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] granted = new boolean[1];
        // The one-element array lets the lambda hand the result back to the test.
        center.setNotificationPermissionListener(result -> granted[0] = result);
        center.requestNotificationsPermissions();
        // requestNotificationsPermissions starts PostPermissionActivity from the open activity;
        // Robolectric does not launch it, so the test takes the started intent and builds the
        // activity itself.
        PostPermissionActivity prompt = Robolectric.buildActivity(PostPermissionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String[] post = {android.Manifest.permission.POST_NOTIFICATIONS};
        // Granting in the shadow before the result arrives makes the app's permission match the
        // result, so the status below reads AUTHORIZED.
        shadowOf(app).grantPermissions(post);
        prompt.onRequestPermissionsResult(1, post, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted[0]);
        assertEquals(AUTHORIZED, center.getNotificationSettings().getAuthorizationStatus());
        // Revoking afterwards turns the status to DENIED without a new request, and after this
        // grant-then-deny no rationale is offered.
        shadowOf(app).denyPermissions(post);
        assertEquals(DENIED, center.getNotificationSettings().getAuthorizationStatus());
        assertFalse(center.getNotificationSettings().shouldShowRequestRationale());
    }
}
