/*
 * Checks that the MyGames wrapper gets a base only when its auth params are passed, reading the
 * base's private state by reflection.
 */
package games.my.mrgs.authentication.internal;

import static org.junit.Assert.*;

import android.app.Activity;
import games.my.mrgs.*;
import games.my.mrgs.authentication.*;
import games.my.mrgs.authentication.mygames.*;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationModuleTest {

    /**
     * Finds only fields declared on the object's own class; an inherited field throws
     * NoSuchFieldException.
     */
    static Object get(Object object, String name) throws Exception {
        var field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void myGamesIsBuiltOnlyWithParams() throws Exception {
        var wrapper = MRGSMyGames.getInstance();
        var diagnostic = MRGSIntegrationCheck.getDiagnosticInfo(AuthDiagnostic.class);
        var server = TestStart.start();
        // Waiting for this queued request gives the startup requests time to go out before the
        // base is checked.
        MRGSTransferManager.addToSendingBuffer(new MRGSMap("GET", new MRGSMap("action", "next")));
        server.await("next");
        assertNull(get(wrapper, "base"));
        assertNull(diagnostic.integrationResult);

        // This flag is set on the wrapper before any base exists; the base built later still
        // reports it as true.
        wrapper.setHideBrandOccurrences(true);
        server.setConfig(new JSONObject("{useLocaleForMyGames:true}"));
        var params = new MRGSMyGamesAuthParams("id");
        TestStart.start(TestStart.params(server), Map.of("MRGSAuthentication", new JSONObject()), params);
        TestStart.await(() -> diagnostic.integrationResult != null);
        assertTrue(diagnostic.integrationResult.contains("\"mygames_client_id\":\"id\""));
        Robolectric.buildActivity(Activity.class).setup();
        var base = get(wrapper, "base");
        // The base holds the app id, a fixed applications value, the same params object and both
        // flags; the localisation flag comes from the server config.
        assertEquals(List.of("test-app", "games.my.mrgs.applications", params, true, true), List.of(get(base, "appId"),
                get(base, "applications"), get(base, "params"), get(base, "hideBrandOccurrences"), get(base, "localisationEnabled")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("MRGSMyGames onAppStart")));
    }
}
