// Stand-in for OpenVPN's PasswordUtil (saved passwords over SharedPreferences); the app only builds it.
package net.openvpn.openvpn;

import android.content.SharedPreferences;

public class PasswordUtil {
    public PasswordUtil(SharedPreferences prefs) {
    }
}
