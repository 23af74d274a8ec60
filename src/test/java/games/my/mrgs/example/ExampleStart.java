/*
 * Runs ExampleActivity under Robolectric against a local GameServer, echoing the SDK log to
 * standard output while the SDK starts. The test waits for the checkIntegration request plus half
 * a second, prints how many requests the server got, and expects seven log lines containing "
 * init: ".
 */
package games.my.mrgs.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

/**
 * The README's start: runs ExampleActivity under Robolectric against the stand-in server and
 * shows the SDK's log.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void startsTheSdk() throws Exception {
        final PrintStream log = System.out;
        // Setting ShadowLog.stream echoes each log line as it is written; it is set back to null
        // before the summary is printed.
        ShadowLog.stream = log;
        final GameServer server = GameServer.start();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra(ExampleActivity.EXTRA_SERVER_URL, server.url());
        Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        server.await("checkIntegration");
        // Gives init lines that are written after the integration check time to appear before the
        // count.
        Thread.sleep(500);
        ShadowLog.stream = null;
        log.println("Server requests: " + server.requests().size());
        final long loaded = ShadowLog.getLogs().stream().filter(line -> line.msg.contains(" init: ")).count();
        assertEquals(7, loaded);
        server.stop();
    }
}
