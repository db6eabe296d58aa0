/*
 * A VpnService whose onStartCommand drives one Engine at a time. The connect action stores its
 * start intent and builds an engine from its extras; resume and reconnect rebuild one from that
 * stored intent; pause stops it; stop stops it and, when asked, ends the service. Bound clients
 * read the traffic counters through get_connection_stats. The static helpers also supply the
 * shared notification and its PendingIntent to HarlieService.
 */
package com.harlie.ovpn.ssh.ssl.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.harlie.ovpn.ssh.ssl.engine.Engine;

import java.util.Locale;

import mtk.tunnel.vpn.ph.R;
import unnamed.ConnectionStatus;
import unnamed.ConnectionUtil;
import unnamed.StringDecoder;

/**
 * The VPN service: runs the engine to the server that the start names, pauses, resumes and stops it.
 */
public class OpenVPNService extends VpnService {
	/**
	 * Prefix of the pause, resume, reconnect and stop actions; a full action is this plus, for
	 * example, "PAUSE_SERVICE".
	 */
	private static final String ACTION = "com.harlie.ovpn.ssh.ssl.service.";
	private static final String CHANNEL = "tunnel";
	/** True while HarlieService's SSH session is up. */
	public static boolean isSSHRunning;
	private static Class<?> notificationActivityClass;
	private final IBinder binder = new LocalBinder();
	private Engine engine;
	private Intent lastStart;

	public class LocalBinder extends Binder {
		public OpenVPNService getService() {
			return OpenVPNService.this;
		}
	}

	public static class ConnectionStats {
		public long bytes_in, bytes_out;
	}

	/** The screen the notifications open. */
	public static void setNotificationActivityClass(Class<?> c) {
		notificationActivityClass = c;
	}

	public static PendingIntent getPendingIntent(Context context) {
		// FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and
		// FLAG_UPDATE_CURRENT refreshes an existing one. setNotificationActivityClass must run
		// before this.
		return PendingIntent.getActivity(context, 0, new Intent(context, notificationActivityClass),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Bytes in B, KB, MB, GB or TB; a rate ends in "/s". */
	public static String render_bandwidth(long bytes, boolean rate) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double value = bytes;
		int u = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches TB. 1536 gives "1.5
		// KB", 3145728 with rate gives "3.0 MB/s", and anything past 1024 TB stays in TB.
		for (; value >= 1024 && u < units.length - 1; u++)
			value /= 1024;
		return String.format(Locale.US, "%.1f %s%s", value, units[u], rate ? "/s" : "");
	}

	/** The ongoing notification of the tunnel services. */
	static Notification notification(Context c, String text) {
		// Channels exist only from Android 8, and the channel is created before the builder names
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			((NotificationManager) c.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL, c.getString(R.string.channel_name_userreq), NotificationManager.IMPORTANCE_LOW));
		return new NotificationCompat.Builder(c, CHANNEL).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(c.getString(R.string.app_name)).setContentText(text)
				.setContentIntent(getPendingIntent(c)).setOngoing(true).build();
	}

	public ConnectionStats get_connection_stats() {
		ConnectionStats stats = new ConnectionStats();
		// The counts stay zero when no engine was ever built.
		if (engine != null) {
			stats.bytes_in = engine.bytesIn;
			stats.bytes_out = engine.bytesOut;
		}
		return stats;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only the action of the app's own bind gets LocalBinder; the system's VPN bind gets
		// VpnService's binder.
		return StringDecoder.decode(-75912972997534L).equals(intent.getAction()) ? binder : super.onBind(intent);
	}

	/** The profile start of importConfigAndConnect only starts the service; the sixteen-extra start connects. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (StringDecoder.decode(-76540038222750L).equals(action)) {
			lastStart = intent;
			connect();
		} else if ((ACTION + "RESUME_SERVICE").equals(action) || (ACTION + "RECONNECT_SERVICE").equals(action)) {
			// Without an earlier connect there are no extras to rebuild from, so the action is
			// ignored.
			if (lastStart != null)
				connect();
		} else if ((ACTION + "PAUSE_SERVICE").equals(action)) {
			disconnect();
			ConnectionUtil.showState(getString(R.string.state_pause), "", R.string.state_pause, ConnectionStatus.LEVEL_VPNPAUSED, 0);
		} else if ((ACTION + "STOP_SERVICE").equals(action) || StringDecoder.decode(-77918722724766L).equals(action)) {
			disconnect();
			// The screen's stop ends the service; the receiver's stop (SSH paused) only drops the connection.
			if (intent.getBooleanExtra(StringDecoder.decode(-78051866710942L), false)) {
				ConnectionUtil.showState(getString(R.string.state_disconnected), "", R.string.state_disconnected, ConnectionStatus.LEVEL_NOTCONNECTED, 0);
				stopForeground(true);
				stopSelf();
			}
		}
		return START_NOT_STICKY;
	}

	private void connect() {
		// Stopping the old engine first keeps only one engine running.
		disconnect();
		// Zeroing the baselines makes the first traffic difference equal the new engine's first
		// total.
		ConnectionUtil.resetTraffic();
		String prefix = StringDecoder.decode(-76454138876830L);
		// Five extras share one prefix: one is the notification text, and the other four are the
		// engine's arguments.
		startForeground(1, notification(this, lastStart.getStringExtra(prefix + StringDecoder.decode(-77222938022814L))));
		engine = new Engine(this, lastStart.getStringExtra(prefix + StringDecoder.decode(-76660297307038L)),
				lastStart.getStringExtra(prefix + StringDecoder.decode(-77119858807710L)),
				lastStart.getStringExtra(prefix + StringDecoder.decode(-77334607172510L)),
				lastStart.getStringExtra(prefix + StringDecoder.decode(-77390441747358L)));
		engine.start();
	}

	private void disconnect() {
		if (engine != null)
			engine.stop();
	}

	@Override
	public void onDestroy() {
		disconnect();
		super.onDestroy();
	}
}
