/*
 * Stores server lists through a ListController named sDataBase and starts a ServerPinger walk with
 * nextServer. The test then waits for the walk to end, either by its _UPDATE_SERVER_VIEW local
 * broadcast or by the static ServerPinger.testing flag clearing. Results are read back from the
 * stored list, where each pinged entry's serverPing is expected to contain Pings: 5. testing is
 * static and so shared by all pingers; the tests check that it clears even after a failed read or
 * save, so that a later walk can start.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerPingerTest {
    /**
     * A set-up Activity provides the context for the list, the pingers and LocalBroadcastManager.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListController list = new ListController(activity, "sDataBase");

    /** A stored entry with every field the walk copies, and the given host (none when null). */
    private static JSONObject entry(String host) throws Exception {
        JSONObject server = new JSONObject();
        // Every copied key is present as empty text. Only SSHHost varies, and org.json's put with
        // a null value removes the key, so entry(null) has no host at all.
        for (String key : new String[] {"serverType", "Name", "Flag", "PublicKey", "NameServer", "SSHPort", "SSLPort", "DropBear",
                "UDPport", "ProxyPort", "Torrent", "AutoLogIn", "mUsername", "mPassword", "serverPing", "useCert", "MultiCert"}) server.put(key, "");
        return server.put("SSHHost", host);
    }

    private String ping(int entry) throws Exception {
        // Parses the stored text again, so it sees what the walk saved rather than the array the
        // test built.
        return new JSONArray(list.getData()).getJSONObject(entry).getString("serverPing");
    }

    /** Starts a walk of pinger and waits, at most 10 s, for its update broadcast; true when it came. */
    private boolean walk(ServerPinger pinger) throws Exception {
        // An array lets the receiver set the flag. The receiver is registered before nextServer,
        // so a broadcast sent at once is not missed.
        boolean[] updated = {false};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                updated[0] = true;
            }
        }, new IntentFilter("_UPDATE_SERVER_VIEW"));
        pinger.nextServer();
        // 200 rounds of 50 ms make the 10 s cap. LocalBroadcastManager delivers through the main
        // looper, so idling it is what runs the receiver.
        for (int i = 0; i < 200 && !updated[0]; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return updated[0];
    }

    /** The walk pings each stored host, saves the result into its entry and ends with the update broadcast. */
    @Test
    public void savesEachPingAndBroadcastsTheUpdate() throws Exception {
        list.putData("1", new JSONArray().put(entry("localhost")).toString());
        assertTrue(walk(new ServerPinger(activity)));
        // Pings: 5 in entry 0's saved text shows the result was written into that entry.
        assertTrue(ping(0).contains("Pings: 5"));
    }

    /** An entry without a host, or with an empty one, is passed over and the walk goes on. */
    @Test
    public void entriesWithoutAHostArePassedOver() throws Exception {
        // Entry 0 has no host and entry 1 has an empty one; only entry 2, the third, is expected
        // to get a result.
        list.putData("1", new JSONArray().put(entry(null)).put(entry("")).put(entry("localhost")).toString());
        assertTrue(walk(new ServerPinger(activity)));
        assertTrue(ping(2).contains("Pings: 5"));
    }

    /** A list that can't be read ends the walk at once. */
    @Test
    public void anUnreadableListEndsTheWalk() throws Exception {
        // Text that is not JSON cannot be parsed, yet the walk must still broadcast and clear
        // testing.
        list.putData("1", "not json");
        assertTrue(walk(new ServerPinger(activity)));
        assertFalse(ServerPinger.testing);
    }

    /** A save that fails ends the walk, so that a later one can start. */
    @Test
    public void aFailedSaveEndsTheWalk() throws Exception {
        JSONObject server = entry("localhost");
        // Dropping one of the keys the walk copies makes its save fail.
        server.remove("MultiCert");
        list.putData("1", new JSONArray().put(server).toString());
        new ServerPinger(activity).nextServer();
        // No broadcast is waited for here; the wait ends only when the static testing flag clears.
        for (int i = 0; i < 200 && ServerPinger.testing; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(ServerPinger.testing);
    }

    /** A second walk of the same pinger starts again at the first entry. */
    @Test
    public void aSecondWalkStartsAtTheFirstEntry() throws Exception {
        list.putData("1", new JSONArray().put(entry("localhost")).toString());
        ServerPinger pinger = new ServerPinger(activity);
        assertTrue(walk(pinger));
        // Storing the entry again empties its serverPing, so Pings: 5 afterwards can only come
        // from the second walk.
        list.putData("1", new JSONArray().put(entry("localhost")).toString());
        new ServerPinger(activity); // as each caller makes one, which enables walks again
        // Reuses the first pinger; a result in entry 0 shows that its second walk starts again at
        // the first entry.
        assertTrue(walk(pinger));
        assertTrue(ping(0).contains("Pings: 5"));
    }
}
