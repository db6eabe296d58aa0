/*
 * Pings the loopback address once synchronously through execute. It then pings three times through
 * start with a listener, polling for up to 5 s and idling the main looper until onStats arrives.
 * The expected results are one onResult per ping, 3 sent and 3 received, and min ≤ avg ≤ max.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingerTest {
    @Test
    public void pingsLoopback() throws Exception {
        assertTrue(Pinger.create("127.0.0.1").timeout(1000).execute().success);
        List<PingResult> results = new ArrayList<>();
        // A one-element array lets the listener hand out the stats; it stays null until onStats.
        PingStats[] stats = new PingStats[1];
        Pinger.create("127.0.0.1").timeout(1000).count(3).start(new Pinger.PingListener() {
            public void onResult(PingResult result) {
                results.add(result);
            }

            public void onStats(PingStats s) {
                stats[0] = s;
            }

            public void onError(Exception error) {
            }
        });
        // The wait ends on the stats alone, so all three results must have arrived before them.
        for (int i = 0; i < 100 && stats[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, results.size());
        assertEquals(3, stats[0].getSent());
        assertEquals(3, stats[0].getReceived());
        assertTrue(stats[0].getMin() <= stats[0].getAvg() && stats[0].getAvg() <= stats[0].getMax());
    }
}
