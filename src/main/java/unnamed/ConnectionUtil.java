/*
 * Services call showState, setTraffic and log from any thread. Each stores what it must and
 * forwards the report to the registered callbacks through post. The registration sets are
 * copy-on-write, so callbacks may register or remove themselves during a delivery, and registering
 * one twice has no effect. The boolean queries all read the one stored level.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The hub the services report to and the screens listen on: the connection state, the traffic
 * counts and the log. Callbacks, log lines and the log listener run on the main thread.
 */
public class ConnectionUtil {

	public interface StatusCallback {
		void updateState(String state, String message, int localizedResId, StatusLevel level, Intent intent, int progress);
	}

	public interface ServerCallback {
		/** Totals, and the differences since the previous report. */
		void updateByteCount(long in, long out, long diffIn, long diffOut);
	}

	public interface LogListener {
		void onLog(String line);
	}

	/** The log, oldest line first; changed on the main thread only. */
	public static final List<String> logLines = new ArrayList<>();
	public static LogListener logListener;
	private static final Set<StatusCallback> statusCallbacks = new CopyOnWriteArraySet<>();
	private static final Set<ServerCallback> serverCallbacks = new CopyOnWriteArraySet<>();
	/**
	 * Volatile because showState writes it from service threads while screens read it. It changes
	 * at once, before the posted callbacks run.
	 */
	private static volatile ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;
	private static long lastIn, lastOut;

	/** Runs r now on the main thread, else posts it there. */
	static void post(Runnable r) {
		// On the main thread the work runs before post returns; from another thread it runs later,
		// when the main looper reaches it.
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else new Handler(Looper.getMainLooper()).post(r);
	}

	public static void registerStatusCallback(StatusCallback c) {
		statusCallbacks.add(c);
	}

	public static void removeStatusCallback(StatusCallback c) {
		statusCallbacks.remove(c);
	}

	public static void registerServerCallback(ServerCallback c) {
		serverCallbacks.add(c);
	}

	public static void removeServerCallback(ServerCallback c) {
		serverCallbacks.remove(c);
	}

	/** A state that keeps the current level. */
	public static void updateState(String state, String message) {
		showState(state, message, 0, level, 0);
	}

	public static void showState(String state, String message, int resId, ConnectionStatus newLevel, int progress) {
		level = newLevel;
		post(() -> {
			for (StatusCallback c : statusCallbacks) c.updateState(state, message, resId, newLevel, null, progress);
		});
	}

	/** A new count starts at 0: the next difference is taken from there. */
	public static synchronized void resetTraffic() {
		lastIn = lastOut = 0;
	}

	public static synchronized void setTraffic(long in, long out) {
		// Synchronized so the totals and the baselines move together. A last total of 1000 and a
		// new one of 1500 give a difference of 500, and after resetTraffic the first difference is
		// the whole total.
		long diffIn = in - lastIn, diffOut = out - lastOut;
		lastIn = in;
		lastOut = out;
		post(() -> {
			for (ServerCallback c : serverCallbacks) c.updateByteCount(in, out, diffIn, diffOut);
		});
	}

	/** True from the first state of a connect until the level is back to not connected. */
	public static boolean isConnected() {
		return level != ConnectionStatus.LEVEL_NOTCONNECTED;
	}

	public static boolean isActive() {
		return isConnected();
	}

	public static boolean isLocked() {
		return isConnected();
	}

	public static boolean isServiceRunning() {
		return isConnected();
	}

	public static void log(String text) {
		post(() -> {
			logLines.add(text);
			if (logListener != null) logListener.onLog(text);
		});
	}

	public static void logInfo(String text) {
		log(text);
	}

	public static void logError(String text) {
		log(text);
	}

	public static void showMessage(String text) {
		log(text);
	}

	public static String getLogText() {
		// Joins the lines with newlines; read it on the main thread, where logLines is changed.
		return TextUtils.join("\n", logLines);
	}
}
