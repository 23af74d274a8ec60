/*
 * Checks under Robolectric that a touch hook installed on a plain View keeps the view's own
 * onTouchEvent running: the hook's callback receives the hooked view, and the view still handles
 * the ACTION_DOWN.
 */
package com.ironsource.adqualitysdk.sdk.network;

import static org.junit.Assert.assertArrayEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchProxyTest {

    @Test
    public void hookedViewStillGetsItsTouches() {
        // Slot 0 records whether the hook saw this exact view, and slot 1 records whether the
        // view's own handler ran.
        boolean[] seen = new boolean[2];
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return seen[1] = true;
            }
        };
        TouchHooks.install(view, (proxy, hooked, event) -> seen[0] = hooked == view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertArrayEquals(new boolean[] {true, true}, seen);
    }
}
