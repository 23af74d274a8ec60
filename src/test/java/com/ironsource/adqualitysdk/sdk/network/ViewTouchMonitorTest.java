/*
 * Drives the shared ViewTouchMonitor singleton through one start and release cycle against three
 * kinds of root view: an activity's window, a dialog's window and a view added straight to the
 * WindowManager. Each touch is dispatched on the test thread, then getLastTouch is polled until
 * its downTime matches. After release, the view with id 160766228 is gone from the dialog that was
 * already hooked, and it never appears in a dialog shown later.
 */
package com.ironsource.adqualitysdk.sdk.network;

import static android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTouchMonitorTest {

    private final ViewTouchMonitor monitor = ViewTouchMonitor.getInstance();

    @Test
    public void watchesTouchesOfRootViewsUntilReleased() throws Exception {
        monitor.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs pending main-looper work before the lookup; findViewById must not return null here,
        // or touch fails with a NullPointerException.
        idleMainLooper();
        touch(activity.findViewById(160766228), 4, 10, 20);
        View dialog = show(new Dialog(activity));
        touch(dialog.findViewById(160766228), 5, 30, 40);

        Application app = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(app);
        View child = new View(app);
        root.addView(child);
        app.getSystemService(WindowManager.class).addView(root, new WindowManager.LayoutParams(TYPE_APPLICATION_OVERLAY));
        idleMainLooper();
        touch(child, 6, 7, 8);

        monitor.release();
        assertNull(dialog.findViewById(160766228));
        assertNull(show(new Dialog(activity)).findViewById(160766228));
    }

    private static View show(Dialog dialog) {
        dialog.show();
        idleMainLooper();
        return dialog.getWindow().getDecorView();
    }

    private void touch(View view, long downTime, int x, int y) throws InterruptedException {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 1, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each touch uses its own downTime (4, 5, 6), so a match means this touch was recorded and
        // not an earlier one. The wait stops after 200 sleeps of 50 ms, about ten seconds, and the
        // assertion then reports the mismatch.
        for (int i = 0; i < 200 && monitor.getLastTouch().downTime != downTime; i++) {
            Thread.sleep(50);
        }
        TouchInfo t = monitor.getLastTouch();
        assertArrayEquals(new long[] {x, y, downTime, downTime + 1}, new long[] {t.x, t.y, t.downTime, t.eventTime});
    }
}
