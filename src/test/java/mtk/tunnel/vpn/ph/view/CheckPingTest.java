/*
 * Runs the ping screen: one server whose host is localhost is stored through ListController, then
 * the screen is opened twice, and each time the test waits until it shows its results. A second
 * test checks that the intro text is typed out in full. Both tests sleep in real time and idle the
 * main looper, so the work the screen posts can land before the assertions.
 */
package mtk.tunnel.vpn.ph.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import mtk.tunnel.vpn.ph.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ListController;
import unnamed.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class CheckPingTest {

    /** Each time the screen opens, it pings the stored server's host and shows the single probe and the five-ping run. */
    @Test
    public void pingsTheStoredServers() throws Exception {
        JSONObject server = new JSONObject();
        // These three fields all get "Local", and the host is localhost, so every ping stays on
        // this machine.
        for (long id : new long[] {-51371529868190L, -49249816023966L, -49271290860446L}) server.put(StringDecoder.decode(id), "Local");
        server.put(StringDecoder.decode(-47750872437662L), "localhost");
        // Saved under this list's token before any screen opens.
        new ListController(RuntimeEnvironment.getApplication(), StringDecoder.decode(-48592686027678L)).save("", new JSONArray().put(server).toString());
        // Two runs check that a second opening pings again, not only the first.
        for (int run = 0; run < 2; run++) {
            check_ping screen = Robolectric.buildActivity(check_ping.class).setup().get();
            screen.nextServer();
            View waiting = screen.findViewById(R.id.waiting);
            // Up to 200 rounds of 50 ms, 10 s in all, until the waiting view becomes visible.
            for (int i = 0; i < 200 && waiting.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
            // The same text must hold the single probe, a reply from the run and the run's
            // statistics.
            String shown = ((TextView) screen.findViewById(R.id.resultText)).getText().toString();
            assertTrue(shown.contains(StringDecoder.decode(-51874041041822L))); // the single probe
            assertTrue(shown.contains(StringDecoder.decode(-47785232176030L))); // a reply of the run
            assertTrue(shown.contains(StringDecoder.decode(-47875426489246L))); // its statistics
        }
    }

    /** The intro is typed out in full, even when the screen draws its steps late. */
    @Test
    public void typesTheWholeIntro() throws Exception {
        check_ping screen = Robolectric.buildActivity(check_ping.class).setup().get();
        // 1.5 s of real time lets the whole intro finish typing.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(StringDecoder.decode(-49056542495646L), ((TextView) screen.findViewById(R.id.text_anime)).getText().toString());
    }
}
