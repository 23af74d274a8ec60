/*
 * Starts the whole service and checks its effects end to end. Every MRGSModules entry must log an
 * init line, the current activity must follow resume and pause, and config from the GameServer
 * must reach MyGames. The integration check must carry module fields, and a tracked event must be
 * enriched before it is sent. The field helper reads private state by reflection, and the count
 * helper counts AppsFlyer calls by prefix.
 */
package games.my.mrgs.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import com.appsflyer.AppsFlyerLib;
import com.notification.unity.R;

import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.TestStart;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.authentication.MRGSMyGamesAuthParams;
import games.my.mrgs.authentication.mygames.MRGSMyGames;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.tracker.MRGSTracker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {

    /**
     * Finds only fields declared on the target's own class.
     */
    private static Object field(Object target, String name) throws Exception {
        final Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static long count(List<String> lines, String prefix) {
        return lines.stream().filter(line -> line.startsWith(prefix)).count();
    }

    @Test
    public void startLoadsEveryModuleAndFollowsTheActivities() throws Exception {
        TestStart.start(new MRGSAppsFlyerParams("dev-key", false, false));
        assertSame(RuntimeEnvironment.getApplication(), MRGService.getAppContext());
        // Each module's log line must start with its moduleName, then the SDK version, then "
        // init: ".
        for (MRGSModules module : MRGSModules.values()) {
            assertTrue(module.moduleName, ShadowLog.getLogs().stream()
                    .anyMatch(line -> line.msg.startsWith("MRGService module " + module.moduleName + " 6.24.0:11418 init: ")));
        }

        final ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), MRGService.getInstance().getCurrentActivity());
        first.pause();
        // After the pause, the service reports no current activity until another activity resumes.
        assertNull(MRGService.getInstance().getCurrentActivity());
        final Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(second, MRGService.getInstance().getCurrentActivity());

        final List<String> sent = AppsFlyerLib.getInstance().calls();
        // Both activities together give one start call, while sessions are counted at least twice.
        assertEquals(1, count(sent, "start"));
        assertTrue(count(sent, "total_session") >= 2);

        final Resources resources = RuntimeEnvironment.getApplication().getResources();
        // The notification icons named icon and large_icon must be present in the app's resources.
        assertEquals("icon", resources.getResourceEntryName(R.drawable.icon));
        assertEquals("large_icon", resources.getResourceEntryName(R.drawable.large_icon));
    }

    @Test
    public void configAndIntegrationCheckReachTheModules() throws Exception {
        final GameServer server = GameServer.start();
        server.setConfig(new JSONObject().put("useLocaleForMyGames", true));
        TestStart.start(TestStart.params(server), new HashMap<>(), new MRGSMyGamesAuthParams("client-1"));

        // Waits until the config is loaded and also carries the flag, not only until it is loaded.
        TestStart.await(() -> MRGSRemoteConfig.getInstance().getLatestConfig() != null
                && MRGSRemoteConfig.getInstance().getLatestConfig().shouldUseLocaleForMyGames());
        assertEquals(true, field(MRGSMyGames.getInstance(), "localisationEnabled"));

        final GameServer.Request check = server.await(MRGSIntegrationCheck.ACTION);
        assertEquals("1", check.post.get("is_using_mrgs_bank"));
        assertEquals("client-1", check.post.get("mygames_client_id"));
        assertEquals("1", check.post.get("is_using_mrgs_notifications"));
        final Object authDiagnostic = MRGSIntegrationCheck.getDiagnosticInfo(
                Class.forName("games.my.mrgs.authentication.internal.AuthDiagnostic"));
        // field throws checked exceptions, which a BooleanSupplier cannot, so they are rethrown as
        // an AssertionError.
        TestStart.await(() -> {
            try {
                return field(authDiagnostic, "integrationResult") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(((String) field(authDiagnostic, "integrationResult")).contains("\"mygames_client_id\":\"client-1\""));
    }

    @Test
    public void trackedEventIsEnrichedAndSent() throws Exception {
        final GameServer server = TestStart.start();
        final Application app = RuntimeEnvironment.getApplication();
        // The version name is set after start, yet the event reports it, so it is read when the
        // event is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.3";
        MRGSUsers.getInstance().setCurrentUserId("user-1");
        MRGSTracker.trackEvent(new JSONObject().put("name", "level_up"));

        final JSONObject event = new JSONObject(server.await("trackEvent").post.get("event"));
        assertEquals("level_up", event.getString("name"));
        assertEquals(MRGSApplicationImpl.INSTANCE.getSessionId(), event.getString("sessionId"));
        assertEquals("user-1", event.getString("userId"));
        assertEquals("1.2.3", event.getString("appVersion"));
        assertEquals("6.24.0:11418", event.getString("mrgsSDKVersion"));
        // eventTime is in seconds and must be within a minute of the current time.
        assertTrue(Math.abs(event.getLong("eventTime") - System.currentTimeMillis() / 1000) < 60);
        for (String key : new String[]{"deviceId", "country", "language", "appBuild", "systemVersion"}) {
            assertTrue(key, event.has(key));
        }
    }
}
