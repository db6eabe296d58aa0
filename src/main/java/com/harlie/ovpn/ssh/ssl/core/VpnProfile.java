/*
 * ConfigParser.convertProfile fills the fields, the app may change them, and checkProfile vets the
 * device and the ports. getConfigFile then writes everything back out as OpenVPN text. Credentials
 * are written only when mAuthUserPass is set, either inline or as a prompt line, depending on the
 * caller.
 */
package com.harlie.ovpn.ssh.ssl.core;

import android.content.Context;

import mtk.tunnel.vpn.ph.R;

/**
 * An OpenVPN client profile: what {@link ConfigParser} read, what the app sets, and the config
 * file it renders.
 */
public class VpnProfile {
	public String mName = "";
	public String mProfileCreator;
	public String mUsername = "";
	public String mPassword = "";
	public boolean mAuthUserPass;
	/** The inline CA certificate, null when the config has none. */
	public String mCaFilename;
	public String mDevice = "tun";
	public boolean mOverrideDNS;
	public String mDNS1 = "";
	public String mDNS2 = "";
	public String mSearchDomain = "";
	public boolean mUseCustomConfig;
	public String mCustomConfigOptions = "";
	public Connection[] mConnections = {new Connection()};

	/** R.string.no_error_found, or the string id of the reason the profile cannot be used. */
	public int checkProfile(Context context) {
		// A VpnService gives a tun device only.
		if (!mDevice.startsWith("tun"))
			return R.string.tap_unsupported;
		// The pattern allows one to five digits without a leading zero, so "0" and "08080" fail
		// there, and "70000" passes it but fails the range test. parseInt never sees more than
		// five digits.
		for (Connection c : mConnections)
			if (!c.mServerPort.matches("[1-9][0-9]{0,4}") || Integer.parseInt(c.mServerPort) > 65535)
				return R.string.invalid_port;
		return R.string.no_error_found;
	}

	/**
	 * The config text. With forService the credentials are written inline, for a file the service
	 * reads on its own; without it, "auth-user-pass" asks for them.
	 */
	public String getConfigFile(Context context, boolean forService) {
		StringBuilder cfg = new StringBuilder("client\ndev ").append(mDevice).append('\n');
		// Nameless connections, such as the placeholder ConfigParser adds when there is no remote,
		// are left out.
		for (Connection c : mConnections)
			if (!c.mServerName.isEmpty())
				cfg.append(c.getConnectionBlock());
		if (mAuthUserPass)
			cfg.append(forService ? "<auth-user-pass>\n" + mUsername + "\n" + mPassword + "\n</auth-user-pass>\n" : "auth-user-pass\n");
		// There is no newline before "</ca>" because the stored block body already ends in one.
		if (mCaFilename != null)
			cfg.append("<ca>\n").append(mCaFilename).append("</ca>\n");
		if (mOverrideDNS) {
			cfg.append("dhcp-option DNS ").append(mDNS1).append('\n');
			if (!mDNS2.isEmpty())
				cfg.append("dhcp-option DNS ").append(mDNS2).append('\n');
			if (!mSearchDomain.isEmpty())
				cfg.append("dhcp-option DOMAIN ").append(mSearchDomain).append('\n');
		}
		if (mUseCustomConfig)
			cfg.append(mCustomConfigOptions).append('\n');
		return cfg.toString();
	}
}
