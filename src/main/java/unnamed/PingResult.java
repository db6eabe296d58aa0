/*
 * Immutable outcome of one probe. The time holds the elapsed milliseconds whether or not the host
 * answered.
 */
package unnamed;

/**
 * One probe of a host: reached or not, and the time it took.
 */
public class PingResult {
	public final boolean success;
	private final double time;

	PingResult(boolean success, double time) {
		this.success = success;
		this.time = time;
	}

	/** Milliseconds. */
	public double getTime() {
		return time;
	}
}
