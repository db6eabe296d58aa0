/*
 * Holds one remote's host, port and protocol. getConfigFile wraps each one in a connection block,
 * placing mCustomConfiguration inside that block when mUseCustomConfig is set.
 */
package com.harlie.ovpn.ssh.ssl.core;

/**
 * One server of a profile: an OpenVPN "remote", with options of its own.
 */
public class Connection {
	public String mServerName = "";
	public String mServerPort = "1194";
	public boolean mUseUdp = true;
	public boolean mUseCustomConfig = false;
	public String mCustomConfiguration = "";

	/** The connection as a {@code <connection>} block of the config file. */
	String getConnectionBlock() {
		return "<connection>\nremote " + mServerName + " " + mServerPort + (mUseUdp ? " udp\n" : " tcp-client\n")
				+ (mUseCustomConfig ? mCustomConfiguration + "\n" : "") + "</connection>\n";
	}
}
