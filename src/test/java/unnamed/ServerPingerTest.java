package unnamed;

import static android.os.Looper.getMainLooper;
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

    /** The walk pings each stored host, saves the result into its entry and ends with the update broadcast. */
    @Test
    public void savesEachPingAndBroadcastsTheUpdate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject server = new JSONObject();
        for (String key : new String[] {"serverType", "Name", "Flag", "PublicKey", "NameServer", "SSHPort", "SSLPort", "DropBear",
                "UDPport", "ProxyPort", "Torrent", "AutoLogIn", "mUsername", "mPassword", "serverPing", "useCert", "MultiCert"}) server.put(key, "");
        server.put("SSHHost", "localhost");
        ListController list = new ListController(activity, "sDataBase");
        list.putData("1", new JSONArray().put(server).toString());
        boolean[] updated = {false};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                updated[0] = true;
            }
        }, new IntentFilter("_UPDATE_SERVER_VIEW"));
        new ServerPinger(activity).nextServer();
        for (int i = 0; i < 200 && !updated[0]; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(updated[0]);
        assertTrue(new JSONArray(list.getData()).getJSONObject(0).getString("serverPing").contains("Pings: 5"));
    }
}
