/*
 * Runs HarlieService against a real SSH server. setUp starts Apache SSHD on loopback, accepting
 * one user and password, and stores its address, port and user in the preferences. start stores
 * the password, drives the service with the start action and pumps the main looper until a
 * condition holds. Status ids from ConnectionUtil's callbacks collect in states, and the service's
 * injector listener sets started. One test follows a good login through to connected and then
 * stops the service. The other checks that a bad password ends in auth failure with nothing left
 * running.
 */
package com.harlie.ovpn.ssh.ssl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtk.tunnel.vpn.ph.HarliesApplication;
import mtk.tunnel.vpn.ph.MainReceiver;
import mtk.tunnel.vpn.ph.R;
import unnamed.AppSettings;
import unnamed.ConnectionUtil;
import unnamed.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class HarlieServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every status update's resId, in arrival order.
     */
    private final List<Integer> states = new ArrayList<>();
    private final SshServer sshd = SshServer.setUpDefaultServer();
    private final ConnectionUtil.StatusCallback callback = (state, message, resId, level, intent, progress) -> states.add(resId);
    /**
     * Set by the injector listener; stays false when the session never gets that far.
     */
    private boolean started;

    /** An SSH server on loopback that takes user/secret, stored as the settings' server. */
    @Before
    public void setUp() throws Exception {
        sshd.setHost("127.0.0.1");
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only user with secret logs in, which the wrong-password test relies on.
        sshd.setPasswordAuthenticator((user, pass, session) -> user.equals("user") && pass.equals("secret"));
        sshd.start();
        new AppSettings(app); // points the settings at this test's stores; getInstance keeps an earlier test's
        // The port is read after sshd.start, so the stored value is the one the server listens on.
        HarliesApplication.getPrefs().edit().putString(StringDecoder.decode(-69345968001950L), "127.0.0.1")
                .putString(StringDecoder.decode(-73189963731870L), "" + sshd.getPort())
                .putString(StringDecoder.decode(-88913839002526L), "user").commit();
        // Registered for each test and removed in tearDown, so statuses from other tests never
        // land in this list.
        ConnectionUtil.registerStatusCallback(callback);
    }

    @After
    public void tearDown() throws Exception {
        sshd.stop();
        ConnectionUtil.removeStatusCallback(callback);
    }

    /** Starts the tunnel as the main screen does, with the password typed, and waits until done holds. */
    private HarlieService start(String password, BooleanSupplier done) throws Exception {
        HarliesApplication.getPrefs().edit().putString(StringDecoder.decode(-88999738348446L), password).commit();
        HarlieService service = Robolectric.buildService(HarlieService.class).create().get();
        service.setInjectorListener(() -> started = true);
        service.onStartCommand(new Intent().setAction(StringDecoder.decode(-97997694833566L)), 0, 1);
        // Up to 200 rounds of 50 ms, about ten seconds. Each round idles the main looper so posted
        // status callbacks run. The service is returned even if done never held, leaving the
        // verdict to the caller's asserts.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    private boolean receiverRegistered() {
        // Looks among the application shadow's registered receivers for a MainReceiver; the tests
        // expect one while connected and none after stop or failure.
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof MainReceiver);
    }

    @Test
    public void opensSessionThenStartsVpnAndStops() throws Exception {
        HarlieService service = start("secret", () -> started);
        assertTrue(started);
        assertTrue(OpenVPNService.isSSHRunning);
        // The last status must be connected, not just any earlier one.
        assertEquals(R.string.state_connected, (int) states.get(states.size() - 1));
        assertTrue(receiverRegistered());

        service.onStartCommand(new Intent().setAction(StringDecoder.decode(-77794168673182L)), 0, 2);
        // Stopping the tunnel also starts the VPN service with its own stop action, and that
        // intent's boolean extra must be true.
        Intent vpnStop = shadowOf(app).getNextStartedService();
        assertEquals(StringDecoder.decode(-77918722724766L), vpnStop.getAction());
        assertTrue(vpnStop.getBooleanExtra(StringDecoder.decode(-78051866710942L), false));
        assertFalse(ConnectionUtil.isConnected());
        assertFalse(receiverRegistered());
    }

    @Test
    public void wrongPasswordEndsInAuthFailure() throws Exception {
        // Waits only for the auth-failed status; the asserts then show that the injector never
        // fired and nothing stayed registered.
        start("wrong", () -> states.contains(R.string.state_auth_failed));
        assertTrue(states.contains(R.string.state_auth_failed));
        assertFalse(started);
        assertFalse(ConnectionUtil.isConnected());
        assertFalse(receiverRegistered());
    }
}
