/*
 * Scans network interfaces, and each one's addresses, in the order the system lists them. Any
 * exception, such as a failure while listing, ends the scan with null.
 */
package unnamed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtil {
	/** This device's first IPv4 address that is not loopback, or null. */
	public static InetAddress getLocalAddress() {
		try {
			// Collections.list copies each Enumeration into a list so for-each can walk it.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (a instanceof Inet4Address && !a.isLoopbackAddress()) return a;
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}
}
