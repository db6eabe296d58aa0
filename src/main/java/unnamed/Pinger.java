/*
 * Configures a ping fluently (create, then timeout and count) and runs it one of two ways. execute
 * runs a single blocking probe. start resolves the host once on a new thread, times count probes
 * with nanoTime and feeds each into a PingStats. Through ConnectionUtil.post the listener receives
 * every result in order and then the stats.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Pings a host: each probe is InetAddress.isReachable (ICMP where allowed, else a TCP echo probe
 * that also counts a refused connection as an answer), timed. start runs the probes off the
 * calling thread and reports on the main thread.
 */
public class Pinger {

	public interface PingListener {
		void onResult(PingResult result);

		void onStats(PingStats stats);

		void onError(Exception error);
	}

	private final String host;
	/**
	 * Defaults: one probe with a one-second timeout.
	 */
	private int timeout = 1000, count = 1;

	private Pinger(String host) {
		this.host = host;
	}

	public static Pinger create(String host) {
		return new Pinger(host);
	}

	/** Milliseconds per probe. */
	public Pinger timeout(int ms) {
		timeout = ms;
		return this;
	}

	public Pinger count(int n) {
		count = n;
		return this;
	}

	/** One probe. */
	public PingResult execute() throws UnknownHostException {
		// Resolves on the calling thread, so it can block on DNS; an unknown host throws rather
		// than giving a failed result.
		return probe(InetAddress.getByName(host));
	}

	private PingResult probe(InetAddress address) {
		long t = System.nanoTime();
		boolean ok;
		try {
			// Any exception from the probe counts as no answer, not as an error.
			ok = address.isReachable(timeout);
		} catch (Exception e) {
			ok = false;
		}
		// Nanoseconds to milliseconds: 1,500,000 ns gives 1.5.
		return new PingResult(ok, (System.nanoTime() - t) / 1e6);
	}

	/** count probes on a thread of their own: each result, then the stats, or the error. */
	public void start(PingListener listener) {
		new Thread(() -> {
			try {
				InetAddress address = InetAddress.getByName(host);
				PingStats stats = new PingStats();
				// With count 0 or less no probe runs, and the listener gets only stats whose
				// values are all zero.
				for (int i = 0; i < count; i++) {
					PingResult r = probe(address);
					stats.add(r);
					ConnectionUtil.post(() -> listener.onResult(r));
				}
				ConnectionUtil.post(() -> listener.onStats(stats));
			} catch (UnknownHostException e) {
				ConnectionUtil.post(() -> listener.onError(e));
			}
		}).start();
	}
}
