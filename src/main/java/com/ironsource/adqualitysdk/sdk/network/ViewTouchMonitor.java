/*
 * Watches root views as they are added and hooks each one so that touches on it are recorded as
 * the latest TouchInfo, which holds raw x and y, down time and event time. start() registers a
 * listener with RootViewTracker. For each added ViewGroup, that listener picks a target group
 * below the activity content view, builds a layout listener bound to it and runs
 * attachLayoutListener. That step either adds a transparent overlay or installs TouchHooks, and
 * the layout listener repeats it on each later layout. Touches go through handleTouchEvent to
 * TaskRunner and then to the synchronized setLastTouch, and getLastTouch reads the result.
 * release() undoes all of this, and it also runs when SdkState reports stopped.
 */
package com.ironsource.adqualitysdk.sdk.network;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class ViewTouchMonitor {
    /**
     * Multiplied by each character's offset and mixed into every character by decode.
     */
    private static long cipherKey = 3155490092417754457L;
    /**
     * Created lazily by getInstance, under the class lock.
     */
    private static ViewTouchMonitor instance;
    /**
     * Non-null only between start() and release(), so it also serves as the started flag that both
     * methods check.
     */
    private RootViewListener viewListener;
    /**
     * Overlays made by addOverlay, held as weak keys so that a layout dropped elsewhere can be
     * collected. The values are placeholders, so the map acts as a weak set that release() walks
     * to detach the overlays.
     */
    private Map<RelativeLayout, Object> overlays = new WeakHashMap<>();
    /**
     * All four fields stay -1 until the first touch is stored.
     */
    private TouchInfo lastTouch = new TouchInfo(-1, -1, -1L, -1L);

    private ViewTouchMonitor() {
    }

    /**
     * Being static synchronized, concurrent first calls still create only one instance.
     */
    public static synchronized ViewTouchMonitor getInstance() {
        int step = lastIndex + 83;
        index = step % 128;
        if (step % 2 == 0) {
            if (instance == null) {
                instance = new ViewTouchMonitor();
            }
            ViewTouchMonitor viewTouchMonitor = instance;
            step = lastIndex + 89;
            index = step % 128;
            return viewTouchMonitor;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Reached only from the TaskRunner task through relaySetLastTouch. It shares the instance lock
     * with getLastTouch, so a value written on the task thread is visible to readers on other
     * threads.
     */
    private synchronized void setLastTouch(TouchInfo touchInfo) {
        int current = index;
        int step = current + 29;
        lastIndex = step % 128;
        this.lastTouch = touchInfo;
        step = current + 89;
        lastIndex = step % 128;
        if (step % 2 != 0) {
            return;
        }
        try {
            ((ViewTouchMonitor) null).superHashCode();
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Returns the current TouchInfo reference, guarded by the same lock that setLastTouch uses.
     */
    public final synchronized TouchInfo getLastTouch() {
        int current = index;
        int step = current + 107;
        lastIndex = step % 128;
        TouchInfo touchInfo = this.lastTouch;
        step = current + 33;
        lastIndex = step % 128;
        return touchInfo;
    }

    /**
     * Calling this again while viewListener is set does not register a second listener.
     */
    public final synchronized void start() {
        int step = lastIndex + 107;
        index = step % 128;
        if (step % 2 == 0) {
            if (this.viewListener == null) {
                this.viewListener = new RootViewListener() {
                    @Override
                    public final void onViewAdded(View view) {
                        // Once the SDK is stopped, the next added root tears everything down
                        // instead of being hooked.
                        if (SdkState.current().isStopped()) {
                            ViewTouchMonitor.this.release();
                        } else if (view instanceof ViewGroup) {
                            ViewGroup viewGroup = (ViewGroup) view;
                            // For activity windows, the target narrows to a group on the path
                            // between the root and the content view (see findChildOfAncestor);
                            // other roots are hooked as they are.
                            if (viewGroup.getContext() instanceof Activity) {
                                viewGroup = ViewTouchMonitor.relayFindChildOfAncestor(viewGroup, ((Activity) viewGroup.getContext()).findViewById(android.R.id.content));
                            }
                            // The layout listener is bound to the same group it is attached for,
                            // so each later layout re-runs the attach pass on that group.
                            ViewTouchMonitor.relayAttachLayoutListener(ViewTouchMonitor.this, viewGroup, ViewTouchMonitor.relayCreateLayoutListener(ViewTouchMonitor.this, viewGroup));
                        }
                    }

                    @Override
                    public final void onViewRemoved(View view) {
                    }
                };
                RootViewTracker.shared().addListener(this.viewListener);
                step = lastIndex + 89;
                index = step % 128;
            }
            return;
        }
        try {
            ((ViewTouchMonitor) null).superHashCode();
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Does nothing if start() was never called or release() already ran.
     */
    public final synchronized void release() {
        if (this.viewListener != null) {
            Iterator<RelativeLayout> it = this.overlays.keySet().iterator();
            while (it.hasNext()) {
                int step = lastIndex + 107;
                index = step % 128;
                ViewGroup viewGroup = it.next();
                ViewParent parent = viewGroup.getParent();
                if (step % 2 != 0) {
                    int failure = 3 / 0;
                }
                if (parent instanceof ViewGroup) {
                    int removeStep = index + 95;
                    lastIndex = removeStep % 128;
                    ((ViewGroup) parent).removeView(viewGroup);
                    if (removeStep % 2 == 0) {
                        ((ViewTouchMonitor) null).superHashCode();
                        throw null;
                    }
                }
                step = index + 39;
                lastIndex = step % 128;
            }
            // Cleared only after the loop, because removing entries from the map during the keySet
            // iteration would throw ConcurrentModificationException.
            this.overlays.clear();
            RootViewTracker.shared().removeListener(this.viewListener);
            this.viewListener = null;
        }
    }

    /**
     * The framework may recycle the MotionEvent once dispatch returns, so obtain() copies it
     * before the work moves to another thread.
     */
    final void handleTouchEvent(MotionEvent motionEvent) {
        try {
            final MotionEvent copy = MotionEvent.obtain(motionEvent);
            TaskRunner.submit(new Task() {
                @Override
                public final void execute() {
                    // Raw screen coordinates are cast to int, so 120.7 is stored as 120.
                    ViewTouchMonitor.relaySetLastTouch(ViewTouchMonitor.this, new TouchInfo((int) copy.getRawX(), (int) copy.getRawY(), copy.getDownTime(), copy.getEventTime()));
                }
            });
        } catch (Throwable error) {
            // If copying or submitting fails, the error is reported and no touch is recorded.
            ErrorLogger.report(decode("",
                    Color.alpha(0) + 1).intern(),
                    decode("",
                    -MotionEvent.axisFromString("")).intern(), error, false);
            return;
        }
        int step = lastIndex + 97;
        index = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    // Counters that drive the opaque branch checks throughout this class.
    static int lastIndex = 1;
    static int index = 0;

    /**
     * Walks parents upward from descendant until the parent is ancestor. For root→A→content it
     * returns content, and for root→A→B→content it returns B, because previous lags one step
     * behind. If content's direct parent is the root, content itself is returned.
     */
    private static ViewGroup findChildOfAncestor(ViewGroup ancestor, ViewGroup descendant) {
        int step = index + 43;
        int current = step % 128;
        lastIndex = current;
        if (step % 2 == 0) {
            throw null;
        }
        // With no content view, the root itself is the target.
        if (descendant == null) {
            current += 43;
            index = current % 128;
            return ancestor;
        }
        ViewGroup previous = descendant;
        while (descendant != null) {
            ViewParent parent = descendant.getParent();
            if (parent == ancestor) {
                int base = index;
                lastIndex = (base + 37) % 128;
                if (previous == descendant) {
                    lastIndex = (base + 47) % 128;
                    return descendant;
                }
                return previous;
            }
            // If the chain reaches a parent that is not a ViewGroup before meeting ancestor, the
            // topmost ViewGroup reached is returned.
            if (!(parent instanceof ViewGroup)) {
                break;
            }
            previous = descendant;
            descendant = (ViewGroup) parent;
        }
        return descendant;
    }

    /**
     * Runs on the first pass and again on each layout change, with these outcomes: a null group is
     * skipped, and so is a group whose children are all TextViews. An overlay is added when the
     * filter asks for one for the group's activity. Otherwise touch hooks are installed if the
     * filter allows them, and if neither applies nothing is attached.
     */
    private void attachLayoutListener(ViewGroup viewGroup, View.OnLayoutChangeListener onLayoutChangeListener) {
        int current = index;
        int step = current + 101;
        lastIndex = step % 128;
        if (step % 2 == 0) {
            int failure = 1 / 0;
        }
        if (viewGroup == null) {
            step = lastIndex + 117;
            index = step % 128;
            return;
        }
        current += 21;
        lastIndex = current % 128;
        if (current % 2 == 0) {
            allChildrenAreText(viewGroup);
            int failure = 10 / 0;
        }
        if (allChildrenAreText(viewGroup)) {
            step = lastIndex + 117;
            index = step % 128;
            return;
        }
        Activity activity = ViewUtils.findActivity(viewGroup);
        if (ActivityFilter.getDefault().usesOverlay(activity)) {
            // findViewById also searches the group itself and its whole subtree for the id that
            // addOverlay sets. Repeated layout passes therefore do not stack a second overlay.
            if (viewGroup.findViewById(160766228) == null) {
                addOverlay(viewGroup, onLayoutChangeListener);
            }
        } else if (ActivityFilter.getDefault().usesTouchHooks(activity)) {
            attachTouchListener(viewGroup, onLayoutChangeListener);
        }
    }

    /**
     * Builds one proxy listener for this group and its non-group children, and recurses into child
     * groups, each of which builds its own listener and posts its own task. The view work is
     * posted to the main looper because views must be changed on the UI thread.
     */
    private void attachTouchListener(final ViewGroup viewGroup, final View.OnLayoutChangeListener onLayoutChangeListener) {
        final TouchProxy.Listener touchListener = new TouchProxy.Listener() {
            @Override
            public final boolean onProxyTouch(TouchProxy touchProxy, View view, MotionEvent motionEvent) {
                ViewTouchMonitor.relayTouchEvent(ViewTouchMonitor.this, motionEvent);
                return true;
            }
        };
        new Handler(Looper.getMainLooper()).post(new Task() {
            @Override
            public final void execute() {
                ViewTouchMonitor.relayApplyTouchListener(viewGroup, touchListener);
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childAt = viewGroup.getChildAt(i);
                    if (childAt instanceof ViewGroup) {
                        ViewTouchMonitor.relayAttachTouchListener(ViewTouchMonitor.this, (ViewGroup) childAt, onLayoutChangeListener);
                    } else {
                        ViewTouchMonitor.relayApplyTouchListener(childAt, touchListener);
                    }
                }
                // Removing before adding keeps repeated passes from registering the same layout
                // listener twice. Because that listener is bound to the original target group, a
                // layout change in any hooked child re-runs the pass from that target.
                viewGroup.removeOnLayoutChangeListener(onLayoutChangeListener);
                viewGroup.addOnLayoutChangeListener(onLayoutChangeListener);
            }
        });
        int step = index + 59;
        lastIndex = step % 128;
        if (step % 2 == 0) {
            int failure = 79 / 0;
        }
    }

    /**
     * Installs the proxy listener on a single view through TouchHooks.
     */
    private static void applyTouchListener(View view, TouchProxy.Listener touchListener) {
        int step = index + 93;
        lastIndex = step % 128;
        TouchHooks.install(view, touchListener);
        lastIndex = (index + 97) % 128;
    }

    /**
     * For children [TextView, TextView] it returns true, for [TextView, ImageView] false, and for
     * no children false. A thrown error is logged and also gives false, so the group is still
     * hooked.
     */
    private static boolean allChildrenAreText(ViewGroup viewGroup) {
        try {
            if (viewGroup.getChildCount() == 0) {
                index = (lastIndex + 19) % 128;
                return false;
            }
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                lastIndex = (index + 105) % 128;
                if (!(viewGroup.getChildAt(i) instanceof TextView)) {
                    return false;
                }
                index = (lastIndex + 63) % 128;
            }
            return true;
        } catch (Throwable error) {
            Log.error(decode("",
                    1 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)).intern(),
                    decode("",
                    -MotionEvent.axisFromString("")).intern(), error);
            return false;
        }
    }

    /**
     * The overlay forwards each dispatched touch to handleTouchEvent and returns false. A parent
     * ViewGroup then offers the touch to the views beneath, so it passes through. Alpha 0 keeps
     * the overlay invisible.
     */
    private void addOverlay(final ViewGroup viewGroup, final View.OnLayoutChangeListener onLayoutChangeListener) {
        final RelativeLayout relativeLayout = new RelativeLayout(viewGroup.getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                handleTouchEvent(event);
                return false;
            }
        };
        relativeLayout.setAlpha(0.0f);
        // The overlay is registered before the add is posted, so release() can find it even while
        // the add is still queued.
        synchronized (this) {
            this.overlays.put(relativeLayout, new Object());
        }
        // This id is what attachLayoutListener looks for to avoid adding a second overlay.
        relativeLayout.setId(160766228);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // bringToFront moves the overlay to the end of the child order, which puts it
                // first in touch dispatch. The layout listener on the overlay re-runs the pass
                // whenever the overlay is laid out.
                viewGroup.addView(relativeLayout);
                relativeLayout.addOnLayoutChangeListener(onLayoutChangeListener);
                relativeLayout.bringToFront();
            }
        });
    }

    /**
     * Returns a listener bound to viewGroup. On each layout change it re-runs attachLayoutListener
     * for that group unless the SDK is stopped, and any error is reported rather than thrown.
     */
    private View.OnLayoutChangeListener createLayoutListener(final ViewGroup viewGroup) {
        View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            private static char key3 = '\u010d';
            private static int listenerIndex;
            private static int listenerLastIndex = 1;
            private static char key2 = '\u4ed7';
            private static char key0 = '\u309f';
            private static char key1 = '\u4562';

            // Decodes an obfuscated string with a TEA-style block cipher.
            private static String decodeBlocks(String encoded, int length) {
                // Works in place on two-character blocks with 16 rounds each, so the input length
                // must be even. cursor is a shared static field, which is why all the work happens
                // under TeaCipher.monitor.
                char[] chars = encoded != null ? encoded.toCharArray() : null;
                String result;
                synchronized (TeaCipher.monitor) {
                    char[] decoded = new char[chars.length];
                    TeaCipher.cursor = 0;
                    char[] block = new char[2];
                    while (TeaCipher.cursor < chars.length) {
                        block[0] = chars[TeaCipher.cursor];
                        block[1] = chars[TeaCipher.cursor + 1];
                        int sum = 58224;
                        for (int round = 0; round < 16; round++) {
                            char second = block[1];
                            char first = block[0];
                            char updated = (char) (second - (first + sum ^ (first << 4) + key2 ^ (first >>> 5) + key3));
                            block[1] = updated;
                            int mixed = updated + sum ^ (updated << 4) + key0;
                            block[0] = (char) (first - ((updated >>> 5) + key1 ^ mixed));
                            sum -= 40503;
                        }
                        decoded[TeaCipher.cursor] = block[0];
                        decoded[TeaCipher.cursor + 1] = block[1];
                        TeaCipher.cursor += 2;
                    }
                    // Keeps only the first length characters of the decoded output.
                    result = new String(decoded, 0, length);
                }
                return result;
            }

            @Override
            public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // After stop the listener stays registered but does nothing.
                if (!SdkState.current().isStopped()) {
                    int step = listenerLastIndex + 105;
                    listenerIndex = step % 128;
                    try {
                        // Passing this keeps the same listener instance as the one re-registered
                        // by later passes.
                        ViewTouchMonitor.relayAttachLayoutListener(ViewTouchMonitor.this, viewGroup, this);
                    } catch (Throwable error) {
                        ErrorLogger.report(decodeBlocks("",
                                MotionEvent.axisFromString("") + 27).intern(),
                                decodeBlocks("",
                                23 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern(), error, false);
                        return;
                    }
                    step = listenerLastIndex + 117;
                    listenerIndex = step % 128;
                }
            }
        };
        int step = lastIndex + 1;
        index = step % 128;
        return onLayoutChangeListener;
    }

    /**
     * The relay methods below are static forwarders that let the anonymous classes reach this
     * class's private members.
     */
    static void relayTouchEvent(ViewTouchMonitor viewTouchMonitor, MotionEvent motionEvent) {
        int step = index + 91;
        lastIndex = step % 128;
        viewTouchMonitor.handleTouchEvent(motionEvent);
        step = index + 7;
        lastIndex = step % 128;
    }

    static void relayApplyTouchListener(View view, TouchProxy.Listener touchListener) {
        int step = lastIndex + 109;
        index = step % 128;
        applyTouchListener(view, touchListener);
        if (step % 2 != 0) {
            int failure = 1 / 0;
        }
    }

    static void relayAttachTouchListener(ViewTouchMonitor viewTouchMonitor, ViewGroup viewGroup, View.OnLayoutChangeListener onLayoutChangeListener) {
        int step = lastIndex + 61;
        index = step % 128;
        viewTouchMonitor.attachTouchListener(viewGroup, onLayoutChangeListener);
        step = lastIndex + 3;
        index = step % 128;
    }

    static void relaySetLastTouch(ViewTouchMonitor viewTouchMonitor, TouchInfo touchInfo) {
        int step = index + 117;
        lastIndex = step % 128;
        viewTouchMonitor.setLastTouch(touchInfo);
        if (step % 2 == 0) {
            throw null;
        }
        step = index + 75;
        lastIndex = step % 128;
        if (step % 2 == 0) {
            int failure = 27 / 0;
        }
    }

    /**
     * Creates the layout listener for viewGroup on the given monitor.
     */
    static View.OnLayoutChangeListener relayCreateLayoutListener(ViewTouchMonitor viewTouchMonitor, ViewGroup viewGroup) {
        int step = index + 119;
        lastIndex = step % 128;
        if (step % 2 == 0) {
            viewTouchMonitor.createLayoutListener(viewGroup);
            throw null;
        }
        View.OnLayoutChangeListener onLayoutChangeListener = viewTouchMonitor.createLayoutListener(viewGroup);
        step = lastIndex + 15;
        index = step % 128;
        return onLayoutChangeListener;
    }

    /**
     * Returns findChildOfAncestor's result unchanged.
     */
    static ViewGroup relayFindChildOfAncestor(ViewGroup ancestor, ViewGroup descendant) {
        int step = index + 59;
        lastIndex = step % 128;
        ViewGroup result = findChildOfAncestor(ancestor, descendant);
        if (step % 2 == 0) {
            int failure = 81 / 0;
        }
        step = lastIndex + 123;
        index = step % 128;
        if (step % 2 != 0) {
            int failure = 38 / 0;
        }
        return result;
    }

    static void relayAttachLayoutListener(ViewTouchMonitor viewTouchMonitor, ViewGroup viewGroup, View.OnLayoutChangeListener onLayoutChangeListener) {
        int step = index + 59;
        lastIndex = step % 128;
        viewTouchMonitor.attachLayoutListener(viewGroup, onLayoutChangeListener);
        step = index + 81;
        lastIndex = step % 128;
        if (step % 2 == 0) {
            int failure = 66 / 0;
        }
    }

    // Decodes an obfuscated string with a rolling XOR over the shared key.
    private static String decode(String encoded, int seed) {
        // prepare builds the working array from cipherKey, the input and seed. Its first four
        // characters act as the key block for the rest.
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (XorCipher.lock) {
            char[] decoded = XorCipher.prepare(cipherKey, chars, seed);
            XorCipher.position = 4;
            // Each character from index 4 onward is XORed with one of the first four, chosen by
            // position mod 4, and with (position − 4) × cipherKey, truncated to 16 bits. For
            // example, index 6 uses key character 2 and counter 2.
            while (XorCipher.position < decoded.length) {
                XorCipher.counter = XorCipher.position - 4;
                decoded[XorCipher.position] = (char) (int) (decoded[XorCipher.position] ^ decoded[XorCipher.position % 4] ^ XorCipher.counter * cipherKey);
                XorCipher.position++;
            }
            // The four key-block characters are left out of the result.
            result = new String(decoded, 4, decoded.length - 4);
        }
        return result;
    }

    /**
     * Returns Object's identity hash code for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
