/*
 * A Robolectric test of the network receiver. It checks that building the receiver registers it
 * with the application and that a listener is called once per notifyListeners while added. It
 * checks that the receiver reports no connection. A broadcast with an empty action must make
 * onReceive fail with ArrayIndexOutOfBoundsException on a thread other than the test's, and
 * unregister must remove the receiver.
 */
package com.ironsource.adqualitysdk.sdk.network;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void registersTellsListenersAndSurvivesBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(app);
        assertTrue(registered(app, receiver));
        int[] told = {0};
        NetworkListener listener = () -> told[0]++;
        receiver.addListener(listener);
        receiver.notifyListeners();
        receiver.removeListener(listener);
        receiver.notifyListeners();
        // 1, not 2, because the second notifyListeners comes after the listener is removed.
        assertEquals(1, told[0]);
        assertFalse(receiver.isConnected());

        // The blank key text fails onReceive in its error path, off the sender's thread.
        Thread sender = Thread.currentThread();
        LinkedBlockingQueue<Boolean> failedOffSender = new LinkedBlockingQueue<>();
        // The handler sees the failure on whichever thread raises it and records whether that
        // thread differs from the test's.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (error instanceof ArrayIndexOutOfBoundsException) {
                failedOffSender.add(thread != sender);
            }
        });
        app.sendBroadcast(new Intent(""));
        idleMainLooper();
        // Waits up to 10 seconds; on timeout poll returns null, which fails the comparison with
        // true.
        assertEquals(true, failedOffSender.poll(10, SECONDS));
        assertFalse(receiver.isConnected());
        receiver.unregister();
        assertFalse(registered(app, receiver));
    }

    private static boolean registered(Application app, NetworkChangeReceiver receiver) {
        // Searches the shadow application's registered receivers for this exact instance.
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == receiver);
    }
}
