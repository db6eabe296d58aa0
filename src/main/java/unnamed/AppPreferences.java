/*
 * Wraps one private SharedPreferences file named "AppPreferences". Edits go through the returned
 * Editor, which the caller must commit or apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The data manager: a preferences file of its own.
 */
public class AppPreferences {
	private final SharedPreferences prefs;

	public AppPreferences(Context ctx) {
		prefs = ctx.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	}

	public SharedPreferences.Editor edit() {
		return prefs.edit();
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}
}
