/*
 * Parsing runs in two passes. parseConfig turns each meaningful line into a token array kept in
 * options, and convertProfile then walks those arrays once to fill a VpnProfile and its Connection
 * list. parseConfig must run first; convertProfile on an empty list yields a profile with one
 * nameless connection. Options it does not model are kept as text, so getConfigFile can write them
 * back.
 */
package com.harlie.ovpn.ssh.ssl.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an OpenVPN config (one option a line, "#" and ";" comments, inline files as
 * {@code <tag>…</tag>}) and turns it into a {@link VpnProfile}.
 */
public class ConfigParser {
	private final List<String[]> options = new ArrayList<>();

	public void parseConfig(Reader reader) throws IOException {
		BufferedReader in = new BufferedReader(reader);
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#") || line.startsWith(";"))
				continue;
			if (line.startsWith("<") && line.endsWith(">")) {
				StringBuilder body = new StringBuilder();
				// The closing tag is built from the opening one, so "<ca>" is closed only by a
				// line that trims to "</ca>".
				String end = "</" + line.substring(1);
				String part;
				while ((part = in.readLine()) != null && !part.trim().equals(end))
					body.append(part).append('\n');
				if (part == null)
					throw new IOException("Missing " + end);
				options.add(new String[]{line, body.toString()});
			} else {
				// Runs of spaces or tabs count as one separator, so "remote vpn  443 tcp" becomes
				// four tokens.
				options.add(line.split("\\s+"));
			}
		}
	}

	/** Options it does not model go to the profile's custom options as they were written. */
	public VpnProfile convertProfile() {
		VpnProfile profile = new VpnProfile();
		List<String[]> remotes = new ArrayList<>();
		StringBuilder custom = new StringBuilder();
		String port = "1194";
		String proto = "udp";
		for (String[] o : options) {
			switch (o[0]) {
				case "client":
					break;
				case "remote":
					remotes.add(o);
					break;
				case "port":
					port = o[1];
					break;
				case "proto":
					proto = o[1];
					break;
				case "dev":
					profile.mDevice = o[1];
					break;
				case "auth-user-pass":
					profile.mAuthUserPass = true;
					break;
				case "<ca>":
					profile.mCaFilename = o[1];
					break;
				case "dhcp-option":
					// A DNS option fills mDNS1 first and mDNS2 after, so a third DNS line
					// overwrites mDNS2. Any other dhcp-option falls through to default and stays
					// in the custom text.
					if (o[1].equals("DNS")) {
						profile.mOverrideDNS = true;
						if (profile.mDNS1.isEmpty())
							profile.mDNS1 = o[2];
						else
							profile.mDNS2 = o[2];
						break;
					} else if (o[1].equals("DOMAIN")) {
						profile.mSearchDomain = o[2];
						break;
					}
				default:
					custom.append(o[0].startsWith("<") ? o[0] + "\n" + o[1] + "</" + o[0].substring(1) : String.join(" ", o)).append('\n');
			}
		}
		if (remotes.isEmpty())
			remotes.add(new String[]{"remote", ""});
		profile.mConnections = new Connection[remotes.size()];
		for (int i = 0; i < remotes.size(); i++) {
			String[] r = remotes.get(i);
			Connection c = profile.mConnections[i] = new Connection();
			c.mServerName = r[1];
			// A remote's own port and protocol win over the file-wide ones: with "port 443" and
			// "proto tcp", "remote vpn" gets 443 over TCP, while "remote vpn 53 udp" gets 53 over
			// UDP.
			c.mServerPort = r.length > 2 ? r[2] : port;
			c.mUseUdp = !(r.length > 3 ? r[3] : proto).startsWith("tcp");
		}
		profile.mUseCustomConfig = custom.length() > 0;
		profile.mCustomConfigOptions = custom.toString();
		return profile;
	}
}
