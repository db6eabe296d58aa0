/*
 * Checks the splash's hand-over: after typing its text it starts the main screen and finishes, and
 * a back press midway still leads to only one start. Both tests wait in real time and then idle
 * the main looper so that what the typing posted runs.
 */
package mtk.tunnel.vpn.ph;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** The splash types its text, then hands over to the main screen and closes. */
    @Test
    public void handsOverToTheMainScreen() throws Exception {
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // 1.5 s of real time lets the typing and the hand-over run, and idling delivers what they
        // posted.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(HarlieActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Back while it types opens the main screen once: the typing ends with the splash. */
    @Test
    public void backWhileTypingOpensTheMainScreenOnce() throws Exception {
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        splash.onBackPressed();
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        // The first look finds the start; the second finds none, so the back press added no extra
        // start.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
