package games.my.mrgs;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/**
 * Starts the SDK the way an app does, against the stand-in server.
 */
public final class TestStart {

    private TestStart() {
    }

    public static MRGServiceParams params(GameServer server) {
        final MRGServiceParams params = new MRGServiceParams("test-app", MRGSPlatform.GOOGLE);
        params.setServerUrl(server.url());
        return params;
    }

    /** Starts a new stand-in server and the service with the given module params. */
    public static GameServer start(MRGSModuleParams... moduleParams) throws IOException {
        final GameServer server = GameServer.start();
        start(params(server), new HashMap<>(), moduleParams);
        return server;
    }

    public static void start(MRGServiceParams params, Map<String, JSONObject> settings, MRGSModuleParams... moduleParams) {
        MRGService.start(RuntimeEnvironment.getApplication(), params, Arrays.asList(moduleParams), settings);
    }

    /** Waits up to ten seconds for the condition, which background work makes true. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
