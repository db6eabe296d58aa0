// Stand-in for OpenVPN's PrefUtil: typed reads and writes over the SharedPreferences it is given.
package net.openvpn.openvpn;

import android.content.SharedPreferences;

public class PrefUtil {
    private final SharedPreferences prefs;

    public PrefUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The stored string, or null when there is none. */
    public String get_string(String key) {
        return prefs.getString(key, null);
    }

    public void set_string(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void set_boolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean contains_key(String key) {
        return prefs.contains(key);
    }
}
