/*
 * onStartCommand dispatches three actions: a start that goes foreground and registers MainReceiver
 * once, a reconnect that raises TunnelUtils.reconnects, and a stop. connect runs on a single
 * worker thread. It drops any old session, waits, opens a JSch session with the credentials saved
 * in preferences, marks OpenVPNService.isSSHRunning, and asks the listener on the main thread to
 * start the VPN. Any failure ends in stop on the main thread, which also tells OpenVPNService to
 * stop when the SSH link had been up.
 */
package com.harlie.ovpn.ssh.ssl.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.harlie.ovpn.ssh.ssl.Utils.TunnelUtils;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtk.tunnel.vpn.ph.HarliesApplication;
import mtk.tunnel.vpn.ph.MainReceiver;
import mtk.tunnel.vpn.ph.R;
import unnamed.AppSettings;
import unnamed.ConnectionStatus;
import unnamed.ConnectionUtil;
import unnamed.StringDecoder;

/**
 * The SSH tunnel: opens the session to the server of the settings with the main screen's
 * credentials, then has the listener start the VPN.
 */
public class HarlieService extends Service {
	private final IBinder binder = new MyBinder();
	/** Connects and disconnects in order, off the main thread. */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Set by a bound client and read only inside a main-thread post, which is why the VPN start is
	 * posted there.
	 */
	private InjectorListener listener;
	private Session session;
	private MainReceiver receiver;

	public interface InjectorListener {
		void startOpenVPN();
	}

	public class MyBinder extends Binder {
		public HarlieService getService() {
			return HarlieService.this;
		}
	}

	public void setInjectorListener(InjectorListener listener) {
		this.listener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (StringDecoder.decode(-97997694833566L).equals(action)) {
			startForeground(2, OpenVPNService.notification(this, getString(R.string.state_connecting)));
			if (receiver == null) {
				IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(receiver = new MainReceiver(), filter);
			}
			connect();
		} else if ("mtk.tunnel.vpn.ph:reconnecTunnel".equals(action)) {
			TunnelUtils.reconnects++;
			connect();
		} else if (StringDecoder.decode(-77794168673182L).equals(action)) {
			stop(R.string.state_disconnected);
		}
		return START_NOT_STICKY;
	}

	private void connect() {
		AppSettings settings = AppSettings.getInstance(this);
		SharedPreferences prefs = HarliesApplication.getPrefs();
		// Where the main screen's fields store what is typed.
		String user = prefs.getString(StringDecoder.decode(-88913839002526L), "");
		String password = prefs.getString(StringDecoder.decode(-88999738348446L), "");
		worker.execute(() -> {
			disconnect();
			// The wait grows with each reconnect: three reconnects wait three seconds, and from
			// ten on the wait stays at ten. With zero reconnects there is no wait.
			SystemClock.sleep(1000L * Math.min(TunnelUtils.reconnects, 10));
			ConnectionUtil.showState(getString(R.string.state_connecting), "", R.string.state_connecting, ConnectionStatus.LEVEL_CONNECTING, 0);
			try {
				String host = settings.getServerHostName();
				session = new JSch().getSession(user, host, settings.getPort());
				session.setPassword(password);
				session.setConfig("StrictHostKeyChecking", "no");
				// Fifteen-second connect timeout. An auth rejection or a timeout ends in the catch
				// below.
				session.connect(15000);
				OpenVPNService.isSSHRunning = true;
				ConnectionUtil.showState(getString(R.string.state_connected), host, R.string.state_connected, ConnectionStatus.LEVEL_CONNECTED, 100);
				main.post(() -> {
					if (listener != null)
						listener.startOpenVPN();
				});
			} catch (Exception e) {
				ConnectionUtil.logError(e.toString());
				// String.valueOf turns a null message into "null", so an exception without a
				// message counts as a plain disconnect instead of throwing here.
				boolean authFailed = String.valueOf(e.getMessage()).startsWith("Auth fail");
				// Posted so that stop, which unregisters the receiver and stops the service, runs
				// on the main thread like the rest of the start handling.
				main.post(() -> stop(authFailed ? R.string.state_auth_failed : R.string.state_disconnected));
			}
		});
	}

	private void disconnect() {
		if (session != null)
			session.disconnect();
	}

	/** Drops the session and the VPN on top of it and ends the tunnel with the given state. */
	private void stop(int state) {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		// The VPN is told to stop only if the SSH session had come up. The extra makes
		// OpenVPNService end itself, not just drop its engine.
		if (OpenVPNService.isSSHRunning)
			startService(new Intent(this, OpenVPNService.class).setAction(StringDecoder.decode(-77918722724766L))
					.putExtra(StringDecoder.decode(-78051866710942L), true));
		OpenVPNService.isSSHRunning = false;
		// Queued on the worker so the session closes after any connect already running there.
		worker.execute(this::disconnect);
		ConnectionUtil.showState(getString(state), "", state, ConnectionStatus.LEVEL_NOTCONNECTED, 0);
		stopForeground(true);
		stopSelf();
	}
}
