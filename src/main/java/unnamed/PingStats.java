/*
 * Accumulates results one at a time. Every probe counts as sent; only answered ones update
 * received, min, max and the running sum.
 */
package unnamed;

/**
 * The probes of one run: how many were sent and answered, and the answered ones' times in ms.
 */
public class PingStats {
	private int sent, received;
	private double min, max, sum;

	void add(PingResult r) {
		sent++;
		if (!r.success) return;
		// The first answer sets min outright, because min starts at 0. For example, times 5 then 3
		// give min 3, max 5 and average 4.
		min = received++ == 0 ? r.getTime() : Math.min(min, r.getTime());
		max = Math.max(max, r.getTime());
		sum += r.getTime();
	}

	public int getSent() {
		return sent;
	}

	public int getReceived() {
		return received;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getAvg() {
		return received == 0 ? 0 : sum / received;
	}
}
