/*
 * A static reconnect counter: HarlieService raises it on each reconnect start, and
 * restartRotateAndRandom sets it back to zero.
 */
package com.harlie.ovpn.ssh.ssl.Utils;

/**
 * State the SSH tunnel keeps across its reconnects.
 */
public class TunnelUtils {
	/** Reconnects since the last start; each one waits a second longer, ten at most. */
	public static int reconnects;

	public static void restartRotateAndRandom() {
		reconnects = 0;
	}
}
