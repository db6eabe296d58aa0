// Stand-in for OpenVPN's PRNGFixes, which patched SecureRandom on Android 4.1-4.3.
package net.openvpn.openvpn;

public final class PRNGFixes {
    /** Nothing to fix on this host (SDK 35): a no-op. */
    public static void apply() {
    }
}
