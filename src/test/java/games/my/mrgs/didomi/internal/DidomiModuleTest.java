/*
 * Checks that the Didomi module logs a successful init on start, and that the impl counts each
 * activity start, two of them here.
 */
package games.my.mrgs.didomi.internal;

import static org.junit.Assert.*;

import android.app.Activity;

import games.my.mrgs.TestStart;
import games.my.mrgs.didomi.MRGSDidomi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DidomiModuleTest {

    @Test
    public void initSucceedsAndEachActivityStartReachesImpl() throws Exception {
        TestStart.start();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("MRGSDidomi 6.24.0:11418 init: true")));
        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, ((MRGSDidomiImpl) MRGSDidomi.getInstance()).starts);
    }
}
