/*
 * Checks how MRGSTransferManager hands a server answer to the delegates registered for a request's
 * action, what it gives them when sending fails, and how the service's server time follows the
 * Date header of an answer. Both tests start the service against a local HTTP server and queue a
 * request. They then poll with TestStart.await until a delegate callback lands or the clock moves,
 * because delivery happens off the test thread.
 */
package games.my.mrgs.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.TestStart;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class TransferManagerTest {

    /**
     * Records the last callback it received. The fields are atomic or volatile because the
     * transfer manager calls delegates on another thread than the test that reads them. Both
     * callbacks write userInfo, so it shows whichever callback ran last.
     */
    private static final class Recorder implements MRGSTransferManager.MRGSTransferManagerDelegate {
        final AtomicReference<String> answer = new AtomicReference<>();
        final AtomicReference<MRGSMap> failedRequest = new AtomicReference<>();
        volatile MRGSMap userInfo;

        @Override
        public void uploadFinished(String responseData, MRGSMap userInfo) {
            this.userInfo = userInfo;
            answer.set(responseData);
        }

        @Override
        public void uploadFailed(MRGSMap request, String errorText, MRGSMap userInfo) {
            this.userInfo = userInfo;
            failedRequest.set(request);
        }
    }

    /**
     * Builds the request layout the transfer manager takes: a "GET" map whose action selects the
     * delegates, and a "POST" map with one form field. For request("echo", "name", "a b&c"),
     * GameServer receives action=echo and name=a b&c and echoes both back as JSON.
     */
    private static MRGSMap request(String action, String key, String value) {
        final MRGSMap params = new MRGSMap("GET", new MRGSMap("action", action));
        params.put("POST", new MRGSMap(key, value));
        return params;
    }

    @Test
    public void answerReachesEveryDelegateOfTheActionAndFailureGivesTheRequest() throws Exception {
        final GameServer server = TestStart.start();
        final MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        final Recorder first = new Recorder();
        final Recorder second = new Recorder();
        final Recorder other = new Recorder();
        // Two delegates on the same action check that one answer reaches both, while the delegate
        // on "other" must stay silent for the echo request.
        service.registerTransferManagerDelegate("echo", first);
        service.registerTransferManagerDelegate("echo", second);
        service.registerTransferManagerDelegate("other", other);
        final MRGSMap userInfo = new MRGSMap("tag", 7);

        // The value holds a space and an ampersand, so the exact echo asserted below shows it was
        // encoded on the way out and decoded by the server as one field, not split into two.
        MRGSTransferManager.addToSendingBuffer(request("echo", "name", "a b&c"), userInfo);
        // Waits on the second delegate only; the equality check below then relies on both
        // delegates being called for the one response.
        TestStart.await(() -> second.answer.get() != null);

        assertEquals("{\"action\":\"echo\",\"name\":\"a b&c\"}", first.answer.get());
        assertEquals(first.answer.get(), second.answer.get());
        assertEquals(userInfo, first.userInfo);
        assertNull(other.answer.get());

        // Stopping the server makes the next send fail, so the result goes through uploadFailed
        // instead of uploadFinished.
        server.stop();
        final MRGSMap failing = request("other", "k", "v");
        // Sent without userInfo, so the failure callback is expected to carry an empty map rather
        // than null.
        MRGSTransferManager.addToSendingBuffer(failing);
        TestStart.await(() -> other.failedRequest.get() != null);
        // The failed request comes back wrapped under a "params" key, not as the map that was
        // queued.
        assertEquals(new MRGSMap("params", failing), other.failedRequest.get());
        assertTrue(other.userInfo.isEmpty());
    }

    @Test
    public void serverTimeFollowsTheAnswersDate() throws Exception {
        // Port 0 lets the system pick a free port; the thread below answers a single connection
        // with a fixed Date header and an empty JSON body.
        try (ServerSocket socket = new ServerSocket(0)) {
            final Thread answering = new Thread(() -> {
                try (Socket client = socket.accept(); OutputStream out = client.getOutputStream()) {
                    // Reads the request before writing, so the client has finished sending when
                    // the reply comes.
                    client.getInputStream().read(new byte[8192]);
                    out.write(("HTTP/1.1 200 OK\r\nDate: Mon, 01 Jan 2035 00:00:00 GMT\r\n"
                            + "Content-Length: 2\r\nConnection: close\r\n\r\n{}").getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            });
            answering.start();
            final MRGServiceParams params = new MRGServiceParams("test-app", MRGSPlatform.GOOGLE);
            params.setServerUrl("http://127.0.0.1:" + socket.getLocalPort() + "/");
            TestStart.start(params, new HashMap<>());
            final long start = MRGService.getInstance().getServerTime();
            // Waits for a jump of more than an hour, since the header's date lies far ahead of the
            // device clock.
            TestStart.await(() -> MRGService.getInstance().getServerTime() > start + 3600);
            // This is the header's date, 1 Jan 2035 00:00:00 GMT, in Unix seconds; five seconds of
            // slack covers the time the exchange took.
            final long expected = 2051222400L;
            assertTrue(Math.abs(MRGService.getInstance().getServerTime() - expected) < 5);
            // The local clock stays more than an hour before it, so only getServerTime takes the
            // server's date and MRGS.timeUnix does not.
            assertTrue(MRGS.timeUnix() < expected - 3600);
        }
    }
}
