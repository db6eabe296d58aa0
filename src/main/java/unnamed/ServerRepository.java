/*
 * Keeps one process-wide Session, reached through getInstance. It records when the current
 * connection started and the byte counts the services add. reset starts the session over, and
 * format turns an elapsed time into a clock string.
 */
package unnamed;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/**
 * The running session: its start and the bytes the services add to it.
 */
public class ServerRepository {
	private static final ServerRepository instance = new ServerRepository();
	private final Session session = new Session();

	public static ServerRepository getInstance() {
		return instance;
	}

	public Session getSession() {
		return session;
	}

	public static class Session {
		/**
		 * start stays 0 until the first reset, which isStarted relies on.
		 */
		private long start, bytesIn, bytesOut;

		/** Starts a new session: its time from now, its counts from zero. */
		public synchronized void reset() {
			start = SystemClock.elapsedRealtime();
			bytesIn = bytesOut = 0;
		}

		/** The services add the bytes they moved. */
		public synchronized void add(long in, long out) {
			bytesIn += in;
			bytesOut += out;
		}

		public boolean isStarted() {
			return start != 0;
		}

		/** Milliseconds since the session started. */
		public long getElapsedMillis() {
			// Uses the boot-relative clock, so wall-clock changes do not shift the duration.
			// Before any reset it returns the time since boot.
			return SystemClock.elapsedRealtime() - start;
		}

		public String format(long ms) {
			long s = ms / 1000;
			// Hours are not wrapped: 3,725,000 ms gives 01:02:05 and 360,000,000 ms gives
			// 100:00:00. Locale.US keeps the digits ASCII.
			return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		}

		public long getBytesIn() {
			return bytesIn;
		}

		public long getBytesOut() {
			return bytesOut;
		}

		/** The device's totals. */
		public long getRawBytesIn() {
			// Counts for the whole device since boot, not for this session;
			// TrafficStats.UNSUPPORTED on devices without such counters.
			return TrafficStats.getTotalRxBytes();
		}

		public long getRawBytesOut() {
			return TrafficStats.getTotalTxBytes();
		}
	}
}
