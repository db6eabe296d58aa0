/*
 * The static network checks read ConnectivityManager's active network and count it only when
 * connected. isNetworkAvailable, hasNetwork and isAllowed all give the same answer. getNetworkType
 * uses the application context that AppInitializer.init stores in app, so init must run before it.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The device and its network, as the screens show and check them.
 */
public class AppInfo {
	/** Packages whose presence stops a connect. The list itself is hidden data, so it starts empty. */
	public static String[] vpnPackages = {};
	static Context app;
	private final Context context;

	public AppInfo(Context ctx) {
		context = ctx;
	}

	public static boolean isInitialized() {
		return app != null;
	}

	/** The package and the device, recorded at each start. */
	public String getApplicationData() {
		// Package name and device text, joined by one space.
		return context.getPackageName() + " " + getInfoText();
	}

	public static String getInfoText() {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
	}

	/** The connected active network, or null. */
	private static NetworkInfo network(Context ctx) {
		NetworkInfo n = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		return n != null && n.isConnected() ? n : null;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		return network(ctx) != null;
	}

	public static boolean hasNetwork(Context ctx) {
		return isNetworkAvailable(ctx);
	}

	public static boolean isAllowed(Context ctx) {
		return isNetworkAvailable(ctx);
	}

	/** The active network's type (WIFI, MOBILE…), or NONE. */
	public static String getNetworkType() {
		NetworkInfo n = network(app);
		return n == null ? "NONE" : n.getTypeName();
	}
}
