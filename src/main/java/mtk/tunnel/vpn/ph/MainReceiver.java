/*
 * Pauses, resumes or reconnects the running tunnel as screen and connectivity broadcasts arrive.
 * Each such event updates the public flags, from which onReceive derives whether the network is
 * usable. When that result changes while ConnectionUtil reports the service running, it sends
 * pause or resume actions to OpenVPNService or HarlieService according to the VPN mode setting.
 * When the result stays the same, a screen-on with pause-on-screen-off set triggers a reconnect,
 * as does a failover broadcast more than ten seconds after the previous connectivity event. State
 * is kept in fields, so it carries over only while the same receiver instance handles the
 * broadcasts.
 */
package mtk.tunnel.vpn.ph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.harlie.ovpn.ssh.ssl.service.HarlieService;
import com.harlie.ovpn.ssh.ssl.service.OpenVPNService;

import unnamed.AppSettings;
import unnamed.ConnectionUtil;

public class MainReceiver extends BroadcastReceiver {
	
	/**
	 * Elapsed realtime of the last connectivity event, set by resetMark; zero until then.
	 */
	private long lastMarkTime;
	
	/**
	 * Minimum gap, in milliseconds, between connectivity events for a failover to trigger a
	 * reconnect.
	 */
	private final int reconnectDelayMs = 10000;


	/**
	 * Stays false until the first screen broadcast, so an unknown screen state never counts as
	 * off.
	 */
	public boolean screenEventSeen = false;
	public boolean screenOn = false;

	public boolean connectivityChanged = false;
	public boolean hasConnectivity = false;
	/**
	 * Starts true, so the first event that finds the network unusable sends a pause.
	 */
	private boolean lastNetworkOk = true;

	/**
	 * Set by the first connectivity event; the failover branch needs one such earlier event.
	 */
	private boolean failoverSeen = false;
	
	/**
	 * Uses elapsedRealtime rather than wall-clock time, so changing the device clock does not
	 * shift the gap.
	 */
	private long getElapsedSinceMark() {
		long now = SystemClock.elapsedRealtime();
		return now - lastMarkTime;
	}

	private void resetMark() {
		lastMarkTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		AppSettings settings = AppSettings.getInstance(context);

		String action = intent.getAction();


		boolean screenEvent = false;
		boolean connectivityEvent = false;

		boolean connectionFailover = false;
		boolean noConnection = false;
		// Read on every broadcast, so a changed setting applies from the next event.
		boolean pauseOnScreenOff = settings.isPauseOnScreenOff();
		


		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			screenEvent = true;
			screenEventSeen = true;
			screenOn = true;
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			screenEvent = true;
			screenEventSeen = true;
			screenOn = false;
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			connectivityEvent = true;
			connectionFailover = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_IS_FAILOVER, false);
			noConnection = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			this.connectivityChanged = true;
			// EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as
			// connected.
			this.hasConnectivity = !noConnection;
		}

		if (screenEvent || connectivityEvent) {

		 

			// False when the screen is known to be off with pause-on-screen-off set, or after a
			// connectivity change without connectivity. For example, screen off plus
			// pause-on-screen-off gives false even on a working network.
			boolean networkOk = (!screenEventSeen || !pauseOnScreenOff
					|| screenOn) && (!connectivityChanged || hasConnectivity);

			// Nothing is sent while the service is stopped, and lastNetworkOk is not updated then
			// either.
			if (ConnectionUtil.isServiceRunning()) {
				if (networkOk != lastNetworkOk) {


					if (networkOk) {

						// Modes other than OVPN and SSH send nothing, here and in each branch
						// below.
						if (settings.getVpnMode().equals("OVPN")) {
							Intent service = new Intent(context,
									OpenVPNService.class)
									.setAction("com.harlie.ovpn.ssh.ssl.service.RESUME_SERVICE");
							context.startService(service);

						} else if (settings.getVpnMode()
								.equals("SSH")) {

							Intent service = new Intent(context,
									HarlieService.class)
									.setAction("mtk.tunnel.vpn.ph:reconnecTunnel");
							context.startService(service);

						}

						 
					} else {

						if (settings.getVpnMode().equals("OVPN")) {
							Intent service = new Intent(context,
									OpenVPNService.class)
									.setAction("com.harlie.ovpn.ssh.ssl.service.PAUSE_SERVICE");
							context.startService(service);

						} else if (settings.getVpnMode()
								.equals("SSH")) {

							// In SSH mode a pause is a state update and a log entry, plus a stop
							// request to OpenVPNService only when isSSHRunning is set.
							ConnectionUtil.updateState(
									"Pausing (waiting for network)",
									context.getString(R.string.state_pause));

							ConnectionUtil
									.logInfo(
											context.getString(R.string.state_pause));

							if (OpenVPNService.isSSHRunning) {

								Intent service = new Intent(context,
										OpenVPNService.class)
										.setAction("com.harlie.ovpn.ssh.ssl.service.STOP_SERVICE");
								context.startService(service);
							}
						}

					
					}
					// Recorded only after acting, so the same state on the next event falls
					// through to the else branch.
					lastNetworkOk = networkOk;
				} else {


					// Reached when networkOk was already true, for example a screen-on broadcast
					// while the last recorded state was usable; it forces a reconnect instead of a
					// resume.
					if (screenEvent && screenOn && networkOk
							&& pauseOnScreenOff) {

						if (settings.getVpnMode().equals("OVPN")) {
							Intent service = new Intent(context,
									OpenVPNService.class)
									.setAction("com.harlie.ovpn.ssh.ssl.service.RECONNECT_SERVICE");
							context.startService(service);
							
						} else if (settings.getVpnMode()
								.equals("SSH")) {

							Intent service = new Intent(context,
									HarlieService.class)
									.setAction("mtk.tunnel.vpn.ph:reconnecTunnel");
							context.startService(service);
						}

					} else if (connectivityEvent
							&& connectionFailover
							&& networkOk
							&& failoverSeen
							&& getElapsedSinceMark() > reconnectDelayMs) {

						if (settings.getVpnMode().equals("OVPN")) {
							Intent service = new Intent(context,
									OpenVPNService.class)
									.setAction("com.harlie.ovpn.ssh.ssl.service.RECONNECT_SERVICE");
							context.startService(service);
						} else if (settings.getVpnMode()
								.equals("SSH")) {

							Intent service = new Intent(context,
									HarlieService.class)
									.setAction("mtk.tunnel.vpn.ph:reconnecTunnel");
							context.startService(service);
						}

					
					}
				}
			}

			// Runs whether or not the service is running, so the gap is always measured from the
			// latest connectivity event.
			if (connectivityEvent) {
				failoverSeen = true;
				resetMark();
			}
		}
	}

	
}
