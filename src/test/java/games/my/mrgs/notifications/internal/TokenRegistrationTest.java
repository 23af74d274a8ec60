/*
 * Checks which push token NotificationCenterImpl registers. It uses the token PushMessaging gives,
 * and when that is null, the one kept in settings under "push_token". sendTokenToServerAsync
 * registers a token passed straight in. A token counts as registered once it reaches the server as
 * deviceToken and NotificationHandler.readToken returns it.
 */
package games.my.mrgs.notifications.internal;

import static org.junit.Assert.*;

import android.content.Context;

import games.my.mrgs.TestStart;
import games.my.mrgs.utils.optional.Consumer;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class TokenRegistrationTest {
    private GameServer server;

    /**
     * Hands back a fixed token, or null to act as if no token is available, without contacting any
     * messaging service.
     */
    private static PushMessaging giving(String token) {
        return new PushMessaging() {
            public void initialize(Context context) {
            }

            public void getToken(Consumer<String> callback) {
                callback.accept(token);
            }
        };
    }

    private boolean sent(String token) {
        return server.requests().stream().anyMatch(r -> token.equals(r.post.get("deviceToken")));
    }

    private void registered(String token) throws Exception {
        // Waits until the token was both sent to the server and stored locally.
        TestStart.await(() -> sent(token) && NotificationHandler.readToken().equals(token));
    }

    @Test
    public void registersHandedTokenThenKeptOneThenGivenOne() throws Exception {
        server = TestStart.start();
        Context app = RuntimeEnvironment.getApplication();
        NotificationCenterImpl.initialize(app, TestStart.params(server), NotificationDiagnostic.class, giving("tok-1"));
        registered("tok-1");
        // The registration also carries the device's time zone id, its language and a testDevice
        // field.
        Map<String, String> post = server.await("deviceToken").post;
        assertEquals(TimeZone.getDefault().getID(), post.get("timeZone"));
        assertEquals(Locale.getDefault().getLanguage(), post.get("language"));
        assertNotNull(post.get("testDevice"));

        // commit writes at once, so the kept token is in place before initialize reads it.
        NotificationUtils.settings(app).edit().putString("push_token", "kept").commit();
        // A null token from PushMessaging forces the fallback to the kept one.
        NotificationCenterImpl.initialize(app, TestStart.params(server), NotificationDiagnostic.class, giving(null));
        registered("kept");
        // After the kept token is registered, NotificationTokenStore holds no token.
        assertFalse(NotificationTokenStore.getPushToken().isPresent());

        NotificationHandler.sendTokenToServerAsync("given", NotificationDiagnostic.class);
        TestStart.await(() -> sent("given"));
    }
}
