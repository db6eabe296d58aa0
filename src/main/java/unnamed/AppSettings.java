/*
 * Reads and writes the app's settings across two preference stores, prefs and appPrefs, and
 * assembles a VPN config from them. Most keys and defaults come from StringDecoder, and many
 * values pass through CryptoUtil.decrypt on the way out. A single shared object is handed out by
 * getInstance, but the stores it writes through are static fields that every construction
 * reassigns. buildVpnConfig combines several getters into config text, parses it into a
 * VpnProfile, patches the first connection and renders the result, turning any failure into null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.harlie.ovpn.ssh.ssl.core.ConfigParser;
import com.harlie.ovpn.ssh.ssl.core.Connection;
import com.harlie.ovpn.ssh.ssl.core.VpnProfile;

import java.io.StringReader;
import java.util.Arrays;

import mtk.tunnel.vpn.ph.HarliesApplication;
import mtk.tunnel.vpn.ph.R;

public class AppSettings {
	/**
	 * These statics are shared by all instances; each constructor run reassigns prefs, prefsEditor
	 * and crypto, so the latest construction wins for every object.
	 */
	private static CryptoUtil crypto;
	private static AppSettings instance;
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	/**
	 * The second store. Setters are split between prefsEditor and appPrefsEditor, and a value must
	 * be read back from the same store it was written to.
	 */
	private AppPreferences appPrefs;
	private SharedPreferences.Editor appPrefsEditor;
	private Context context;
	
	/**
	 * Public, so calling it directly, not only through getInstance, also overwrites the static
	 * store fields used by the shared object.
	 */
	public AppSettings(Context ctx)
	{
		context = ctx;
		appPrefs = HarliesApplication.getDataManager();
		appPrefsEditor = appPrefs.edit();
		prefs = HarliesApplication.getPrefs();
		prefsEditor = prefs.edit();
		crypto = new CryptoUtil();
	}

	/**
	 * Static and reads straight from the application's prefs, so it works before any instance
	 * exists.
	 */
	public static String getStoredValue()
	{
		SharedPreferences prefs = HarliesApplication.getPrefs();
		return prefs.getString(StringDecoder.decode(-67529196835742L), StringDecoder.decode(-67606506247070L));
	}
	
	/**
	 * True when the current profile string contains a decoded marker or the connection state is
	 * exactly 1; buildVpnConfig turns the custom config off when this holds.
	 */
	private boolean hasProfile()
	{
		return getCurrentProfile().contains(StringDecoder.decode(-69148399506334L)) || getConnectionState() == 1;
	}
	
	/**
	 * Splits the raw server entry and rejoins only its first two pieces with another separator, so
	 * three pieces keep the first two and drop the rest. An entry with no separator gives one
	 * piece, and s1[1] throws ArrayIndexOutOfBoundsException.
	 */
	private String formatServerEndpoint()
	{
		String[] s1 = getRawServer().split(StringDecoder.decode(-68821981991838L));
		return s1[0] + StringDecoder.decode(-68830571926430L) + s1[1];
	}
	
	/**
	 * Lazily creates one shared instance; the context from the first call is kept, and contexts
	 * passed later are ignored.
	 */
	public static AppSettings getInstance(Context c)
	{
		if (instance==null) {
			instance = new AppSettings(c);
		}
		return instance;
	}
	
	/**
	 * Chooses between two decoded strings depending on whether getCurrentProfile contains a
	 * marker; buildVpnConfig inserts the result into the config text.
	 */
	private String getAuthMode()
	{
		String profile = getCurrentProfile();
		return StringDecoder.decode(profile.contains(StringDecoder.decode(-69174169310110L)) ? -69199939113886L : -69242888786846L);
	}

	/**
	 * Stored encrypted in prefs and decrypted on every read; getStartUrl, getPrimaryDns and
	 * getSecondaryDns follow the same pattern.
	 */
	public String getCertificateValue()
	{
		return CryptoUtil.decrypt(prefs.getString(StringDecoder.decode(-68547104084894L), StringDecoder.decode(-68598643692446L)));
	}

	public String getStartUrl()
	{
		return CryptoUtil.decrypt(prefs.getString(StringDecoder.decode(-68413960098718L), StringDecoder.decode(-68461204738974L)));
	}

	/**
	 * getBackgroundColor returns the opposite colour.
	 */
	public int getTextColor()
	{
		return isNightMode() ? Color.BLACK : Color.WHITE;
	}

	public boolean isOverrideDnsEnabled()
	{
		return prefs.getBoolean(StringDecoder.decode(-72348150141854L), false);
	}

	public String[] getDnsServers()
	{
		String dnsServerList = prefs.getString(StringDecoder.decode(-72485589095326L), StringDecoder.decode(-72558603539358L));
		// Needed because splitting an empty string yields a one-element array holding an empty
		// string, not a zero-length one.
		if (dnsServerList.isEmpty()) {
			return new String[0];
		}
		// String.split treats the separator as a regular expression and drops trailing empty
		// pieces.
		return dnsServerList.split(StringDecoder.decode(-72627323016094L));
	}

	public String getCurrentProfile()
	{
		return prefs.getString(StringDecoder.decode(-68916471272350L), StringDecoder.decode(-68993780683678L));
	}

	public String getPrimaryDns()
	{
		return CryptoUtil.decrypt(prefs.getString(StringDecoder.decode(-68602938659742L), StringDecoder.decode(-68671658136478L)));
	}

	public String getSecondaryDns()
	{
		return CryptoUtil.decrypt(prefs.getString(StringDecoder.decode(-68465499706270L), StringDecoder.decode(-68542809117598L)));
	}

	/**
	 * The decrypted prefs value is returned only when it occurs as a substring of the decrypted
	 * appPrefs value; otherwise a decoded default is returned.
	 */
	public String getSearchDomain()
	{
		String fallback = CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-68675953103774L), StringDecoder.decode(-68761852449694L)));
		String input = CryptoUtil.decrypt(prefs.getString(StringDecoder.decode(-68766147416990L), StringDecoder.decode(-68813392057246L)));
		return fallback.contains(input) ? input : StringDecoder.decode(-68817687024542L);
	}
	
	public String getRawServer()
	{
		return prefs.getString(StringDecoder.decode(-73804144055198L), StringDecoder.decode(-73868568564638L));
	}

	/**
	 * A missing or empty value is replaced by a decoded default before parsing; any non-numeric
	 * text makes parseInt throw NumberFormatException.
	 */
	public int getPort()
	{
		String tmp = prefs.getString(StringDecoder.decode(-73189963731870L), StringDecoder.decode(-73241503339422L));
		if (tmp == null || tmp.isEmpty()) {
			tmp = StringDecoder.decode(-73250093274014L);
		}
		return Integer.parseInt(tmp);
	}

	public boolean isNightMode()
	{
		return prefs.getBoolean(StringDecoder.decode(-73932993074078L), false);
	}
	
	/**
	 * Because | does not short-circuit, all three reads always happen. The result is true only for
	 * states 7, 8 or 9, so state 8 gives true and state 1 gives false.
	 */
	public boolean isTransientState()
	{
		return getConnectionState() == 7 | getConnectionState() == 8 | getConnectionState() == 9;
	}

	public String getUsername()
	{
		return prefs.getString(StringDecoder.decode(-69071090095006L), StringDecoder.decode(-69144104539038L));
	}

	public String getVpnMode()
	{
		return prefs.getString(StringDecoder.decode(-70269385970590L), StringDecoder.decode(-70325220545438L));
	}

	public boolean isAutoReconnect()
	{
		return prefs.getBoolean(StringDecoder.decode(-72777646871454L), true);
	}

	public int getBackgroundColor()
	{
		return isNightMode() ? Color.WHITE : Color.BLACK;
	}

	/**
	 * Day mode gives white; night mode gives the grey colour resource, looked up through the
	 * context kept from construction.
	 */
	public int getSecondaryColor()
	{
		return !isNightMode() ? Color.WHITE : context.getResources().getColor(R.color.grey);
	}

	public String getLastServer()
	{
		return prefs.getString(StringDecoder.decode(-72915085824926L), StringDecoder.decode(-72988100268958L));
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so a
	 * getter called right after sees the new value.
	 */
	public void setCertificate(String cert)
	{
		prefsEditor.putString(StringDecoder.decode(-70840616620958L), cert).apply();
	}

	public void setCustomServer(String server)
	{
		appPrefsEditor.putString(StringDecoder.decode(-70166306755486L), server).apply();
	}

	public void setLastProfile(String profile)
	{
		prefsEditor.putString(StringDecoder.decode(-70492724269982L), profile).apply();
	}

	public void setNightMode(boolean mode)
	{
		prefsEditor.putBoolean(StringDecoder.decode(-71300178121630L), mode).apply();
	}

	public void setTimeout(String timeout)
	{
		prefsEditor.putString(StringDecoder.decode(-70342400414622L), timeout).apply();
	}
	
	public void setTitle(String title)
	{
		appPrefsEditor.putString(StringDecoder.decode(-69680975451038L), title).apply();
	}
	
	public void setProfileType(int profileType)
	{
		prefsEditor.putInt(StringDecoder.decode(-73370352358302L), profileType).apply();
	}
	
	public void setServerAddress(String address)
	{
		appPrefsEditor.putString(StringDecoder.decode(-70076112442270L), address).apply();
	}

	public void setAppValue(String value)
	{
		appPrefsEditor.putString(StringDecoder.decode(-70007392965534L), value).apply();
	}

	/**
	 * Null or empty input is swapped for a decoded default, so null never reaches putString.
	 */
	public void setCipher(String cipher)
	{
		if (cipher==null || cipher.isEmpty()) {
			cipher = StringDecoder.decode(-73052524778398L);
		}
		prefsEditor.putString(StringDecoder.decode(-73116949287838L), cipher).apply();
	}

	public void setCompression(boolean mode)
	{
		prefsEditor.putBoolean(StringDecoder.decode(-71068249887646L), mode).apply();
	}

	public void setDeviceId(String deviceId)
	{
		prefsEditor.putString(StringDecoder.decode(-73258683208606L), deviceId).apply();
	}

	public void setDnsServer1(String dns)
	{
		prefsEditor.putString(StringDecoder.decode(-68839161861022L), dns).apply();
	}

	public void setDnsServerList(String serverList)
	{
		appPrefsEditor.putString(StringDecoder.decode(-69470522053534L), serverList).apply();
	}

	public void setAuthUsername(String username)
	{
		appPrefsEditor.putString(StringDecoder.decode(-69934378521502L), username).apply();
	}

	public void setPingHost(String host)
	{
		appPrefsEditor.putString(StringDecoder.decode(-69410392511390L), host).apply();
	}

	/**
	 * Stores the opposite of what isNightMode reports at the moment of the call.
	 */
	public void toggleNightMode()
	{
		if (isNightMode()) {
			prefsEditor.putBoolean(StringDecoder.decode(-73975942747038L), false).apply();
		} else {
			prefsEditor.putBoolean(StringDecoder.decode(-74018892419998L), true).apply();
		}
	}

	public boolean isSoundEnabled()
	{
		return prefs.getBoolean(StringDecoder.decode(-71209983808414L), true);
	}

	public void setLocalAddress(String address)
	{
		prefsEditor.putString(StringDecoder.decode(-73739719545758L), address).apply();
	}

	public boolean isVibrateEnabled()
	{
		return prefs.getBoolean(StringDecoder.decode(-72159171580830L), true);
	}
	
	public void setTemplate(String template)
	{
		appPrefsEditor.putString(StringDecoder.decode(-69556421399454L), template).apply();
	}

	// Some keys are stored encrypted and are decrypted before returning
	public String getSettingValue(String key)
	{
		// The eight keys are checked in order, and each match reads appPrefs and decrypts. A null
		// key throws NullPointerException at the first equals.
		if (key.equals(StringDecoder.decode(-66408210371486L))) return CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-66459749979038L), StringDecoder.decode(-66511289586590L)));
		if (key.equals(StringDecoder.decode(-66515584553886L))) return CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-66575714096030L), StringDecoder.decode(-66635843638174L)));
		if (key.equals(StringDecoder.decode(-66640138605470L))) return CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-66700268147614L), StringDecoder.decode(-66760397689758L)));
		if (key.equals(StringDecoder.decode(-66764692657054L))) return CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-66850592002974L), StringDecoder.decode(-66936491348894L)));
		if (key.equals(StringDecoder.decode(-66940786316190L))) return CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-67000915858334L), StringDecoder.decode(-67061045400478L)));
		if (key.equals(StringDecoder.decode(-67065340367774L))) return CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-67125469909918L), StringDecoder.decode(-67185599452062L)));
		if (key.equals(StringDecoder.decode(-67189894419358L))) return CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-67280088732574L), StringDecoder.decode(-67370283045790L)));
		if (key.equals(StringDecoder.decode(-67374578013086L))) return CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-67447592457118L), StringDecoder.decode(-67520606901150L)));
		// Any other key is read raw from appPrefs, with no decryption.
		return appPrefs.getString(key, StringDecoder.decode(-67524901868446L));
	}

	public String getLocale()
	{
		return prefs.getString(StringDecoder.decode(-70398234989470L), StringDecoder.decode(-70471249433502L));
	}

	/**
	 * An empty or missing value falls back to a decoded default. Every occurrence of one decoded
	 * substring is then replaced before parsing, and text left non-numeric throws
	 * NumberFormatException.
	 */
	public int getTimeoutSeconds()
	{
		String tmp = prefs.getString(StringDecoder.decode(-70703177667486L), StringDecoder.decode(-70789077013406L));
		if (tmp == null || tmp.isEmpty()) {
			tmp = StringDecoder.decode(-70806256882590L);
		}
		String processedTmp = tmp.replace(StringDecoder.decode(-70823436751774L), StringDecoder.decode(-70836321653662L));
		int seconds = Integer.parseInt(processedTmp);
		return seconds;
	}

	/**
	 * Returns 0 when nothing is stored; hasProfile tests for 1 and isTransientState for 7 to 9.
	 */
	public int getConnectionState()
	{
		return prefs.getInt(StringDecoder.decode(-73447661769630L), 0);
	}

	public String getDefaultProfile()
	{
		return prefs.getString(StringDecoder.decode(-73580805755806L), StringDecoder.decode(-73636640330654L));
	}

	/**
	 * Same null-or-empty fallback as setCipher before storing.
	 */
	public void setDnsOverride(String override)
	{
		String tmp = override;
		if (tmp == null || tmp.isEmpty()) {
			tmp = StringDecoder.decode(-72635912950686L);
		}
		prefsEditor.putString(StringDecoder.decode(-72704632427422L), tmp).apply();
	}

	/**
	 * Uses decryptHost rather than decrypt; setServerHost writes the same key.
	 */
	public String getServerHostName()
	{
		String host = prefs.getString(StringDecoder.decode(-69345968001950L), StringDecoder.decode(-69406097544094L));
		return CryptoUtil.decryptHost(host);
	}

	public void setFlagRoot(boolean root)
	{
		prefsEditor.putBoolean(StringDecoder.decode(-72416869618590L), root).apply();
	}
	
	public void setCustomConfigEnabled(boolean enabled)
	{
		prefsEditor.putBoolean(StringDecoder.decode(-72253660861342L), enabled).apply();
	}

	public boolean isSsl()
	{
		return prefs.getBoolean(StringDecoder.decode(-71502041584542L), false);
	}

	public boolean isDebug()
	{
		return prefs.getBoolean(StringDecoder.decode(-71390372434846L), false);
	}

	public void setKeepAlive(boolean keepAlive)
	{
		prefsEditor.putBoolean(StringDecoder.decode(-72846366348190L), keepAlive).apply();
	}

	public void setLoggingEnabled(boolean loggingEnabled)
	{
		prefsEditor.putBoolean(StringDecoder.decode(-71918653412254L), loggingEnabled).apply();
	}

	public boolean isPauseOnScreenOff()
	{
		return prefs.getBoolean(StringDecoder.decode(-70926515966878L), false);
	}

	public boolean isAllowLan()
	{
		return prefs.getBoolean(StringDecoder.decode(-71995962823582L), true);
	}

	public boolean isRoot()
	{
		return prefs.getBoolean(StringDecoder.decode(-71841344000926L), false);
	}

	/**
	 * Same shape as getDnsServers but reads a different key, with the same empty-string guard.
	 */
	public String[] getDnsList()
	{
		String dnsServerList = prefs.getString(StringDecoder.decode(-71673840276382L), StringDecoder.decode(-71751149687710L));
		String[] dnsServers;
		if (dnsServerList.isEmpty()) {
			dnsServers = new String[0];
		} else {
			dnsServers = dnsServerList.split(StringDecoder.decode(-71755444655006L));
		}
		return dnsServers;
	}
	
	public void setOtherDns(String dns)
	{
		prefsEditor.putString(StringDecoder.decode(-68998075650974L), dns).apply();
	}
	
	public void setPrivateKey(String pk)
	{
		prefsEditor.putString(StringDecoder.decode(-69285838459806L), pk).apply();
	}
	
	public void setLocale(String locale)
	{
		appPrefsEditor.putString(StringDecoder.decode(-69607961007006L), locale).apply();
	}
	
	public void setFooter(String footer)
	{
		appPrefsEditor.putString(StringDecoder.decode(-69741104993182L), footer).apply();
	}
	
	public void setLogLevel(String logLevel)
	{
		appPrefsEditor.putString(StringDecoder.decode(-69874248979358L), logLevel).apply();
	}
	
	public void setLogFile(String logFile)
	{
		appPrefsEditor.putString(StringDecoder.decode(-69814119437214L), logFile).apply();
	}

	public void setProtocol(String protocol)
	{
		prefsEditor.putString(StringDecoder.decode(-73524971180958L), protocol).apply();
	}

	public void setAutoConnect(boolean mode)
	{
		prefsEditor.putBoolean(StringDecoder.decode(-72077567202206L), mode).apply();
	}

	/**
	 * Builds config text, parses it into a profile, adjusts the first connection and renders the
	 * result. Any exception, including parse errors and index errors, is logged and makes this
	 * return null, so callers must handle null.
	 */
	public String buildVpnConfig()
	{
		String header = StringDecoder.decode(-67610801214366L);
		String hostName = getServerHostName();
		// These four calls run before the try, so anything they throw propagates instead of
		// becoming null.
		boolean useAuth = hasProfile();
		String[] dnsServers = getDnsServers();

		try {
			// The header is followed by the host name with three substring replacements applied in
			// sequence.
			String baseConfig = header +
					hostName
					.replace(StringDecoder.decode(-67615096181662L), StringDecoder.decode(-67649455920030L))
					.replace(StringDecoder.decode(-67692405592990L), StringDecoder.decode(-67735355265950L))
					.replace(StringDecoder.decode(-67786894873502L), StringDecoder.decode(-67829844546462L));

			// Adds one decrypted appPrefs value and one raw appPrefs value, each framed by decoded
			// separators.
			baseConfig = baseConfig + StringDecoder.decode(-67881384154014L) +
				CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-67920038859678L),StringDecoder.decode(-67971578467230L))) +
				StringDecoder.decode(-67975873434526L) +
				appPrefs.getString(StringDecoder.decode(-67984463369118L), StringDecoder.decode(-68057477813150L)) +
				StringDecoder.decode(-68061772780446L);

			baseConfig = baseConfig + StringDecoder.decode(-68070362715038L) +
				getAuthMode() +
				StringDecoder.decode(-68078952649630L);

			// Parse failures from here on are caught below and turn into a null return.
			ConfigParser parser = new ConfigParser();
			parser.parseConfig(new StringReader(baseConfig));
			VpnProfile profile = parser.convertProfile();
			// Only the first connection is patched; an empty connection array throws and the
			// method returns null.
			Connection conn = profile.mConnections[0];
			
			// With the override on, the first one or two entries of getDnsServers are used; with
			// none stored there is nothing to override with.
			if (isOverrideDnsEnabled() && dnsServers.length > 0) {
				profile.mOverrideDNS = true;
				profile.mSearchDomain = getSearchDomain();
				profile.mDNS1 = dnsServers[0];
				if (dnsServers.length > 1) profile.mDNS2 = dnsServers[1];
			}
			
			// Server name and port are overwritten from appPrefs after parsing, replacing whatever
			// the config text produced for them.
			conn.mServerName = CryptoUtil.decrypt(appPrefs.getString(StringDecoder.decode(-68087542584222L), StringDecoder.decode(-68139082191774L)));
			conn.mServerPort = appPrefs.getString(StringDecoder.decode(-68143377159070L), StringDecoder.decode(-68216391603102L));
			// The custom configuration is used only when hasProfile is false.
			conn.mUseCustomConfig = !useAuth;
			conn.mCustomConfiguration = StringDecoder.decode(-68220686570398L);
			// The decoded template is filled with formatServerEndpoint, which throws for a raw
			// server without a separator; that also ends in null.
			conn.mCustomConfiguration = String.format(conn.mCustomConfiguration, formatServerEndpoint());
			return profile.getConfigFile(context, true);
		}
		catch (Exception e) {
			// Only e.toString() is logged; the stack trace is not.
			ConnectionUtil.logError(e.toString());
			return null;
		}
	}

	/**
	 * isDarkTheme, getAccentColor, getIconColor, isCustomDns and getServerEntry only delegate,
	 * adding no logic of their own.
	 */
	public boolean isDarkTheme()
	{
		return isNightMode();
	}

	public int getAccentColor()
	{
		return getSecondaryColor();
	}

	public int getIconColor()
	{
		return getTextColor();
	}

	public boolean isCustomDns()
	{
		return isOverrideDnsEnabled();
	}

	public String getServerEntry()
	{
		return getRawServer();
	}

	/**
	 * getValue, getString and getCredential all route through getSettingValue, so its eight
	 * decrypted keys apply to each of them.
	 */
	public String getValue(String key)
	{
		return getSettingValue(key);
	}

	public String getString(String key)
	{
		return getSettingValue(key);
	}

	public String getCredential(String key)
	{
		return getSettingValue(key);
	}

	/** Stored under the key the advanced settings read the secret back with. */
	public void setSecret(String secret)
	{
		appPrefsEditor.putString(StringDecoder.decode(-109778790126494L), secret).apply();
	}

	public void setServerHost(String host)
	{
		prefsEditor.putString(StringDecoder.decode(-69345968001950L), host).apply();
	}

	/**
	 * Reads the key setPingHost writes, defaulting to an empty string.
	 */
	public String getPingHost()
	{
		return appPrefs.getString(StringDecoder.decode(-69410392511390L), "");
	}

	public String getTimeout()
	{
		return prefs.getString(StringDecoder.decode(-70342400414622L), "");
	}

	/**
	 * Reads the key setAutoConnect writes and defaults to false, unlike isAutoReconnect, which
	 * defaults to true.
	 */
	public boolean isAutoConnect()
	{
		return prefs.getBoolean(StringDecoder.decode(-72077567202206L), false);
	}

	public boolean isKeepAlive()
	{
		return prefs.getBoolean(StringDecoder.decode(-72846366348190L), false);
	}

	public boolean isCompression()
	{
		return prefs.getBoolean(StringDecoder.decode(-71068249887646L), false);
	}

	public void setAutoReconnect(boolean mode)
	{
		prefsEditor.putBoolean(StringDecoder.decode(-72777646871454L), mode).apply();
	}

	/**
	 * Written to appPrefs under a literal key, exactly as passed in.
	 */
	public void setAuthPassword(String password)
	{
		appPrefsEditor.putString("authPassword", password).apply();
	}

	/**
	 * From here on keys are literal strings in prefs, and each getter pairs with the setter using
	 * the same key.
	 */
	public String getApiBase()
	{
		return prefs.getString("apiBase", "");
	}

	/** The address of the online config. */
	public String getConfigUrl()
	{
		return prefs.getString("configUrl", "");
	}

	public String getLinkUrl()
	{
		return prefs.getString("linkUrl", "");
	}

	public boolean shouldClearLog()
	{
		return prefs.getBoolean("clearLog", false);
	}

	public String getDns()
	{
		return prefs.getString("dns", "");
	}

	public void setDns(String dns)
	{
		prefsEditor.putString("dns", dns).apply();
	}

	/**
	 * Host and port. The two fields that write the proxy join them with separators of their own,
	 * so either one splits it.
	 */
	public String[] getProxyParts()
	{
		// Split with a limit of 2, so only the first separator counts, and Arrays.copyOf pads to
		// two slots. For example, "host<sep>port" gives [host, port], while a value with no
		// separator gives [value, null].
		return Arrays.copyOf(prefs.getString("proxy", "").split(StringDecoder.decode(-89085637694366L) + "|" + StringDecoder.decode(-89094227628958L), 2), 2);
	}

	public void setProxy(String proxy)
	{
		prefsEditor.putString("proxy", proxy).apply();
	}

	public String getUdpgw()
	{
		return prefs.getString("udpgw", "");
	}

	public void setUdpgw(String udpgw)
	{
		prefsEditor.putString("udpgw", udpgw).apply();
	}

	public String getUserAgent()
	{
		return prefs.getString("userAgent", "");
	}

	public void setUserAgent(String userAgent)
	{
		prefsEditor.putString("userAgent", userAgent).apply();
	}

	public boolean isDnsForward()
	{
		return prefs.getBoolean("dnsForward", false);
	}

	public void setDnsForward(boolean mode)
	{
		prefsEditor.putBoolean("dnsForward", mode).apply();
	}

	public boolean isIpv6()
	{
		return prefs.getBoolean("ipv6", false);
	}

	public void setIpv6(boolean mode)
	{
		prefsEditor.putBoolean("ipv6", mode).apply();
	}

	public boolean isUdpForward()
	{
		return prefs.getBoolean("udpForward", false);
	}

	public void setUdpForward(boolean mode)
	{
		prefsEditor.putBoolean("udpForward", mode).apply();
	}

	public boolean isSplitTunnel()
	{
		return prefs.getBoolean("splitTunnel", false);
	}

	public void setSplitTunnel(boolean mode)
	{
		prefsEditor.putBoolean("splitTunnel", mode).apply();
	}
}
