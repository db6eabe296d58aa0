/*
 * Runs OpenVPNService against loopback sockets the test controls. start builds the service's start
 * intent with all its extras. run accepts the engine's connection, optionally plays an HTTP proxy,
 * sends a reply, closes, waits for the engine to go down and returns its stats. The tests check
 * byte counts for a direct connection and through a proxy. They also check that the rate callbacks
 * never report a negative difference across a pause and resume.
 */
package com.harlie.ovpn.ssh.ssl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConnectionUtil;
import unnamed.ServerRepository;
import unnamed.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNServiceTest {
    /**
     * Extra names that get the filler "x": ten of the sixteen, with the other six set in start.
     */
    private static final long[] KEYS = {-76698952012702L, -76754786587550L, -76806326195102L, -76875045671838L,
            -77055434298270L, -77089794036638L, -77179988349854L, -77222938022814L, -77433391420318L, -77484931027870L};

    /** The start of BaseVpnActivity.startVpnService with its sixteen extras, under the same keys. */
    private static Intent start(String host, String port, String proxyHost, String proxyPort) {
        // Every extra name is this prefix followed by a decoded key.
        String p = StringDecoder.decode(-76454138876830L);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OpenVPNService.class).setAction(StringDecoder.decode(-76540038222750L));
        for (long k : KEYS) i.putExtra(p + StringDecoder.decode(k), "x");
        // A null proxy host and port mean a direct connection, as the non-proxied calls pass them.
        return i.putExtra(p + StringDecoder.decode(-76660297307038L), host).putExtra(p + StringDecoder.decode(-77119858807710L), port)
                .putExtra(p + StringDecoder.decode(-77334607172510L), proxyHost).putExtra(p + StringDecoder.decode(-77390441747358L), proxyPort)
                .putExtra(p + StringDecoder.decode(-76943765148574L), true).putExtra(p + StringDecoder.decode(-77265887695774L), false);
    }

    /**
     * Starts the service toward a loopback listener that answers the CONNECT request (when proxied)
     * with reply, or sends reply at once, then closes; returns the stats once the engine is down.
     */
    private static OpenVPNService.ConnectionStats run(ServerSocket listener, boolean proxied, String reply) throws Exception {
        String port = "" + listener.getLocalPort();
        // Zeroes the shared session, which outlives tests, because connectsToServerAndCountsBytes
        // compares its total.
        ServerRepository.getInstance().getSession().reset();
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class,
                proxied ? start("vpn.example", "1194", "127.0.0.1", port) : start("127.0.0.1", port, null, null)).create().startCommand(0, 1).get();
        // With a backlog of 1 and a single accept, this is the engine's first connection. Closing
        // it after the reply gives the engine end of stream, which brings it down.
        try (Socket s = listener.accept()) {
            if (proxied) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                assertEquals("CONNECT vpn.example:1194 HTTP/1.1", in.readLine());
                while (!in.readLine().isEmpty()) ;
            }
            s.getOutputStream().write(reply.getBytes());
        }
        // Up to 100 rounds of 50 ms, idling the main looper so the disconnect is delivered.
        for (int i = 0; i < 100 && ConnectionUtil.isConnected(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(false, ConnectionUtil.isConnected());
        return service.get_connection_stats();
    }

    @Test
    public void connectsToServerAndCountsBytes() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The 1000 NUL characters encode to 1000 bytes, and the same count must show in both
            // the stats and the session, so the service adds its counts to the session.
            assertEquals(1000, run(server, false, new String(new char[1000])).bytes_in);
            assertEquals(1000, ServerRepository.getInstance().getSession().getBytesIn());
        }
    }

    @Test
    public void goesThroughHttpProxy() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            OpenVPNService.ConnectionStats stats = run(proxy, true, "HTTP/1.1 200 Connection established\r\n\r\ndata");
            // 43 is the whole reply: the 39 bytes of status line and blank line plus the 4 bytes
            // of data, so the proxy's answer counts as received.
            assertEquals(43, stats.bytes_in);
            // The CONNECT request, 61 characters, is all that goes out, so it counts as sent.
            assertEquals("CONNECT vpn.example:1194 HTTP/1.1\r\nHost: vpn.example:1194\r\n\r\n".length(), stats.bytes_out);
        }
    }

    /** Sends n bytes on the engine's connection and waits until the callbacks report n as its total. */
    private static void send(Socket s, int n, long[] total) throws Exception {
        s.getOutputStream().write(new byte[n]);
        // total holds the callback's cumulative in, so this waits until the current connection's
        // count reaches n.
        for (int i = 0; i < 100 && total[0] != n; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, total[0]);
    }

    @Test
    public void ratesStayPositiveAcrossPauseAndResume() throws Exception {
        List<Long> diffs = new ArrayList<>();
        long[] total = new long[1];
        ConnectionUtil.ServerCallback callback = (in, out, diffIn, diffOut) -> {
            diffs.add(diffIn);
            diffs.add(diffOut);
            total[0] = in;
        };
        ConnectionUtil.registerServerCallback(callback);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            OpenVPNService service = Robolectric.buildService(OpenVPNService.class,
                    start("127.0.0.1", "" + server.getLocalPort(), null, null)).create().startCommand(0, 1).get();
            try (Socket s = server.accept()) {
                send(s, 1510, total);
                // A pause then a resume makes the engine open a new connection, which is accepted
                // below.
                service.onStartCommand(new Intent("com.harlie.ovpn.ssh.ssl.service.PAUSE_SERVICE"), 0, 2);
                service.onStartCommand(new Intent("com.harlie.ovpn.ssh.ssl.service.RESUME_SERVICE"), 0, 3);
                try (Socket resumed = server.accept()) {
                    // 300, not 1810: the in total starts over on the new connection, yet every
                    // diff must stay non-negative.
                    send(resumed, 300, total);
                }
            }
            // onDestroy runs after both sockets close but inside the listener's try, before
            // finally removes the callback.
            service.onDestroy();
        } finally {
            ConnectionUtil.removeServerCallback(callback);
        }
        // Passing diffs as the message shows every value when one is negative.
        assertTrue(diffs.toString(), diffs.stream().allMatch(d -> d >= 0));
    }
}
