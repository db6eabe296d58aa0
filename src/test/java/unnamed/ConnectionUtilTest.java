/*
 * The test class is itself both ConnectionUtil callbacks, so each delivered state or byte count is
 * added to seen, and each state also records whether it ran on the main looper. A separate thread
 * sends a state, two traffic totals and a log line. After the thread joins, idling the main looper
 * runs the deliveries. The expected true shows that states reach the callback on the main thread,
 * although they were sent from elsewhere.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionUtilTest implements ConnectionUtil.StatusCallback, ConnectionUtil.ServerCallback {
    private final List<String> seen = new ArrayList<>();

    @Override
    public void updateState(String state, String message, int resId, StatusLevel level, Intent intent, int progress) {
        // Stores state, level and a main-looper check as one string, so the whole delivery order
        // can be compared at once.
        seen.add(state + " " + level + " " + (Looper.myLooper() == Looper.getMainLooper()));
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        seen.add(in + "/" + out + " +" + diffIn + "/" + diffOut);
    }

    /** States and counts sent from a service thread reach the callbacks on the main thread. */
    @Test
    public void deliversStatesCountsAndLog() throws Exception {
        // The totals are reset before registering, so this reset is not recorded and the first
        // delta is measured from zero.
        ConnectionUtil.setTraffic(0, 0);
        ConnectionUtil.registerStatusCallback(this);
        ConnectionUtil.registerServerCallback(this);
        Thread service = new Thread(() -> {
            ConnectionUtil.showState("Connecting", "", 0, ConnectionStatus.LEVEL_CONNECTING, 10);
            ConnectionUtil.setTraffic(100, 50);
            // Trace: after 100/50, the total 300/80 gives deltas of +200/30, as in the expected
            // list.
            ConnectionUtil.setTraffic(300, 80);
            ConnectionUtil.logInfo("SSH session opened");
        });
        service.start();
        service.join();
        // A LEVEL_CONNECTING state is enough for isConnected to be true here.
        assertTrue(ConnectionUtil.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Connecting LEVEL_CONNECTING true, 100/50 +100/50, 300/80 +200/30]", seen.toString());
        assertTrue(ConnectionUtil.getLogText().endsWith("SSH session opened"));
        ConnectionUtil.showState("Disconnected", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED, 0);
        // After LEVEL_NOTCONNECTED, isActive is expected to be false.
        assertFalse(ConnectionUtil.isActive());
        ConnectionUtil.removeStatusCallback(this);
        ConnectionUtil.removeServerCallback(this);
        ConnectionUtil.updateState("Paused", "");
        // Paused is sent after both callbacks were removed; a count of 4 leaves room for only one
        // entry beyond the three checked above.
        assertEquals(4, seen.size());
    }
}
