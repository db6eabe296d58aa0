/*
 * Static wrappers over the application's AppSettings instance. Several are aliases, such as isDark
 * for isDarkTheme, and getThemeColor, which returns the text color. Each call fetches the instance
 * again instead of caching it.
 */
package mtk.tunnel.vpn.ph;

import unnamed.AppSettings;

/**
 * The theme and the tunnel mode as the screens name them, read from AppSettings.
 */
class ThemeUtil {
	private static AppSettings settings() {
		return AppSettings.getInstance(HarliesApplication.getInstance());
	}

	static boolean isDarkTheme() {
		return settings().isNightMode();
	}

	static boolean isDark() {
		return isDarkTheme();
	}

	static boolean isLightTheme() {
		return !isDarkTheme();
	}

	static int getTextColor() {
		return settings().getTextColor();
	}

	static int getThemeColor() {
		return getTextColor();
	}

	static int accentColor() {
		return settings().getAccentColor();
	}

	static String getValue(String key) {
		return settings().getValue(key);
	}

	static String getConfigUrl() {
		return settings().getConfigUrl();
	}

	/** "OVPN" or "SSH". */
	static String getVpnMode() {
		return settings().getVpnMode();
	}
}
