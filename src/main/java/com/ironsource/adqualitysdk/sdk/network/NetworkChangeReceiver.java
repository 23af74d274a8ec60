/*
 * Tracks whether the device has network connectivity and tells registered listeners when it comes
 * back. The constructor registers the instance as a broadcast receiver for one intent action. Each
 * broadcast is checked in a TaskRunner.execute task, which reads an extra flag and the active
 * NetworkInfo. The result is applied in a TaskRunner.post task that updates the synchronized
 * connected flag and, on connection, calls onConnected on a snapshot of the listener set. The
 * string helpers rebuild log messages and system names at run time from shared static state under
 * a lock.
 */
package com.ironsource.adqualitysdk.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * XOR key used by decryptString for every character; only the low 16 bits survive the char
     * cast.
     */
    private static long key;
    static String logTag;
    /**
     * keystreamSeed, keystreamSalt and keystreamKey are XORed into every character produced by
     * decryptKeystream.
     */
    private static char keystreamSeed = '\u7fe4';
    private static int keystreamSalt;
    private static long keystreamKey;
    private Context appContext;
    /**
     * Written only by setConnected from posted tasks and read through isConnected, both
     * synchronized on this instance.
     */
    private boolean connected = false;
    /**
     * HashSet, so adding the same listener twice keeps one entry and it is notified once.
     */
    private Set<NetworkListener> listeners = new HashSet<>();

    /**
     * Keeps the application context rather than the given one, and registers at once, so the
     * receiver stays registered until unregister is called.
     */
    public NetworkChangeReceiver(Context context) {
        appContext = context.getApplicationContext();
        Logger.info(logTag, decryptString("",
                Long.compare(ExpandableListView.getPackedPositionForGroup(0), 0L) + 29231).intern());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decryptString("", View.MeasureSpec.getMode(0) + 3907).intern());
        appContext.registerReceiver(this, intentFilter);
    }

    static {
        // Must run before the next line, because decoding logTag XORs with key and would use zero
        // otherwise.
        initKey();
        logTag = decryptString("", KeyEvent.keyCodeFromString("") + 3433).intern();
    }

    public final synchronized void addListener(NetworkListener networkListener) {
        listeners.add(networkListener);
    }

    /**
     * Callbacks run on this copy outside the lock, so a listener can add or remove listeners while
     * being notified without a ConcurrentModificationException.
     */
    private synchronized Set<NetworkListener> copyListeners() {
        return new HashSet<>(listeners);
    }

    public final synchronized void removeListener(NetworkListener networkListener) {
        listeners.remove(networkListener);
    }

    // Decodes an obfuscated string literal with a position-dependent XOR.
    private static String decryptString(String code, int multiplier) {

        char[] charArray;

        if (code != null) {
            charArray = code.toCharArray();
        } else {
            charArray = null;
        }

        String result;

        // StringDecoderState keeps index and multiplier in static fields, so this lock stops
        // concurrent decodes from overwriting each other's position.
        synchronized (StringDecoderState.lock) {

            StringDecoderState.multiplier = multiplier;
            char[] decoded = new char[charArray.length];
            StringDecoderState.index = 0;

            while (StringDecoderState.index < charArray.length) {

                // Example: at index 3 with multiplier 2, the character is XORed with 6 and then
                // with key.
                decoded[StringDecoderState.index] = (char) (charArray[StringDecoderState.index]
                        ^ StringDecoderState.index * StringDecoderState.multiplier ^ key);
                StringDecoderState.index++;
            }

            result = new String(decoded);
        }

        return result;
    }

    // Decodes an obfuscated string literal using a keystream derived from the key and state texts.
    private static String decryptKeystream(String code, int offset, char seed, String stateText, String keyText) {

        char[] keyChars = keyText != null ? keyText.toCharArray() : null;
        char[] stateChars = stateText != null ? stateText.toCharArray() : null;
        char[] charArray = code != null ? code.toCharArray() : null;
        String result;

        synchronized (KeystreamState.lock) {

            // Clones so every call starts from the same key and state text; both arrays need at
            // least four entries because indexes 0 to 3 are read.
            char[] mixed = keyChars.clone();
            char[] carry = stateChars.clone();
            mixed[0] = (char) (seed ^ mixed[0]);
            carry[2] += (char) offset;
            int length = charArray.length;
            char[] decoded = new char[length];
            KeystreamState.index = 0;

            while (KeystreamState.index < length) {

                int next = (KeystreamState.index + 2) % 4;
                int target = (KeystreamState.index + 3) % 4;
                // New value is (mixed[i % 4] * 32718 + carry[next]) mod 65535; for index 0, next
                // is 2 and target is 3.
                KeystreamState.value = (char) ((mixed[KeystreamState.index % 4] * 32718 + carry[next]) % 65535);
                // The quotient of the same kind of sum becomes the carry for a later step, so each
                // character depends on all earlier steps.
                carry[target] = (char) ((mixed[target] * 32718 + carry[next]) / 65535);
                mixed[target] = KeystreamState.value;
                int position = KeystreamState.index;
                char c = charArray[KeystreamState.index];
                // mixed[target] now holds the value just computed, so it is XORed with the input
                // character and the three keystream constants.
                decoded[position] = (char) (mixed[target] ^ c ^ keystreamKey ^ keystreamSalt ^ keystreamSeed);
                KeystreamState.index++;
            }

            result = new String(decoded);
        }

        return result;
    }

    /**
     * Returns null when context is null, which isNetworkConnected treats as not connected.
     */
    private static NetworkInfo queryNetworkInfo(Context context) {

        if (context != null) {
            return ((ConnectivityManager) context.getSystemService(
                    decryptString("", 5580 - TextUtils.lastIndexOf("", '0', 0)).intern())).getActiveNetworkInfo();
        }

        return null;
    }

    private synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final synchronized boolean isConnected() {
        return this.connected;
    }

    /**
     * True only when there is an active network and it reports connected; that case logs the
     * network type name.
     */
    static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = queryNetworkInfo(context);
        if (networkInfo != null) {
            if (networkInfo.isConnected()) {
                Logger.debug(logTag, new StringBuilder()
                        .append(decryptString("", 63331 - (ViewConfiguration.getTouchSlop() >> 8)).intern())
                        .append(networkInfo.getTypeName())
                        .append(decryptString("", 9311 - TextUtils.getCapsMode("", 0, 0)).intern())
                        .toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Only a snapshot taken at call time is notified, so listeners added during notification wait
     * for the next connection.
     */
    public final void notifyListeners() {
        Iterator<NetworkListener> it = copyListeners().iterator();
        while (it.hasNext()) {
            it.next().onConnected();
        }
    }

    public final void iterateListeners() {
        // Walks a snapshot of the listeners without calling them.
        for (NetworkListener networkListener : copyListeners()) {
        }
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The broadcast callback only queues a task; the connected flag and listeners change
        // later, in separate TaskRunner.post tasks.
        TaskRunner.execute(new Task() {
            @Override
            public final void run() {
                try {
                    // Intents with any other action fall through and change nothing.
                    if (intent.getAction().equals(decryptKeystream("",
                            View.resolveSizeAndState(0, 0, 0), (char) TextUtils.indexOf("", "", 0, 0),
                            "\0\0\0\0", "").intern())) {

                        Logger.debug(NetworkChangeReceiver.logTag, decryptKeystream("",
                                Color.blue(0) - 1407003920,
                                (char) (10387 - (ViewConfiguration.getTapTimeout() >> 16)),
                                "\0\0\0\0", "").intern());

                        // A missing extra reads as false, so the decision falls to the live
                        // NetworkInfo check.
                        boolean disabled = intent.getBooleanExtra(decryptKeystream("",
                                android.os.Process.getThreadPriority(0) + 20 >> 6,
                                (char) (62811 - (ViewConfiguration.getPressedStateDuration() >> 16)),
                                "\0\0\0\0", "").intern(), false);

                        // When the extra is true, the state is set to disconnected without asking
                        // ConnectivityManager.
                        if (disabled) {

                            Logger.debug(NetworkChangeReceiver.logTag, decryptKeystream("",
                                    122949713 - TextUtils.indexOf("", "", 0, 0),
                                    (char) (25732 - View.resolveSize(0, 0)),
                                    "\0\0\0\0", "").intern());

                            TaskRunner.post(new Task() {
                                @Override
                                public final void run() {
                                    NetworkChangeReceiver.this.iterateListeners();
                                    NetworkChangeReceiver.this.setConnected(false);
                                }
                            });
                        } else if (NetworkChangeReceiver.isNetworkConnected(context)) {
                            // setConnected(true) runs before notifyListeners, so a listener
                            // calling isConnected inside onConnected sees true.
                            TaskRunner.post(new Task() {
                                @Override
                                public final void run() {
                                    NetworkChangeReceiver.this.setConnected(true);
                                    NetworkChangeReceiver.this.notifyListeners();
                                }
                            });
                        } else {
                            TaskRunner.post(new Task() {
                                @Override
                                public final void run() {
                                    NetworkChangeReceiver.this.setConnected(false);
                                    NetworkChangeReceiver.this.iterateListeners();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the handling, including a null action from getAction, is
                    // reported here and not rethrown, leaving the connected flag unchanged.
                    ErrorLogger.report(NetworkChangeReceiver.logTag, decryptKeystream("",
                            Gravity.getAbsoluteGravity(0, 0),
                            (char) (36054 - ExpandableListView.getPackedPositionChild(0L)),
                            "\0\0\0\0", "").intern(), e, false);
                    return;
                }
            }
        });
    }

    /**
     * Pairs with the registration in the constructor; Android throws IllegalArgumentException if
     * the receiver is not registered.
     */
    public final void unregister() {
        appContext.unregisterReceiver(this);
    }

    /**
     * Called from the static initializer.
     */
    static void initKey() {
        key = -4883510834001392478L;
    }
}
