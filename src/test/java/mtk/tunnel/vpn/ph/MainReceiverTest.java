/*
 * Feeds the network receiver two connectivity broadcasts while the mode is OVPN and the shared
 * connection state is connected, then checks the service action each one starts. A lost network
 * must start a pause and a returned network a resume. The test resets the state at the end, since
 * later tests read the same state.
 */
package mtk.tunnel.vpn.ph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSettings;
import unnamed.ConnectionStatus;
import unnamed.ConnectionUtil;
import unnamed.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class MainReceiverTest {

    /** In OVPN mode a lost network pauses the running VPN and its return resumes it. */
    @Test
    public void pausesOnLostNetworkAndResumes() {
        Application app = RuntimeEnvironment.getApplication();
        new AppSettings(app); // points the settings at this test's stores; getInstance keeps an earlier test's
        // The mode must be OVPN before the receiver runs.
        HarliesApplication.getPrefs().edit().putString(StringDecoder.decode(-70269385970590L), "OVPN").commit();
        // Marks the connection as connected, so the receiver sees a running VPN to pause.
        ConnectionUtil.showState("", "", R.string.state_connected, ConnectionStatus.LEVEL_CONNECTED, 100);
        MainReceiver receiver = new MainReceiver();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // getNextStartedService consumes each start, so the second assertion sees only the resume.
        receiver.onReceive(app, change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        assertEquals("com.harlie.ovpn.ssh.ssl.service.PAUSE_SERVICE", shadowOf(app).getNextStartedService().getAction());
        // The same intent is reused, and putExtra overwrites the flag.
        receiver.onReceive(app, change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        assertEquals("com.harlie.ovpn.ssh.ssl.service.RESUME_SERVICE", shadowOf(app).getNextStartedService().getAction());
        // Resets the shared connection state so later tests do not start out connected.
        ConnectionUtil.showState("", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED, 0);
    }
}
