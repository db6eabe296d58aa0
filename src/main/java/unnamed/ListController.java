/*
 * Wraps one private SharedPreferences file per name and keeps its whole content under the single
 * key "json". All writers pass through setJson and all readers through getJson.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of one JSON text. Each store holds one text, so the key the writers pass is not
 * used. An empty store reads as an empty JSON array.
 */
public class ListController {
	private final SharedPreferences prefs;

	public ListController(Context ctx, String name) {
		prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setJson(String text) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a getJson right after sees the new text.
		prefs.edit().putString("json", text).apply();
	}

	public void putJson(String key, String text) {
		setJson(text);
	}

	public void save(String key, String text) {
		setJson(text);
	}

	public void putData(String key, String text) {
		setJson(text);
	}

	public String getJson() {
		return prefs.getString("json", "[]");
	}

	public String getData() {
		return getJson();
	}

	public String getText() {
		return getJson();
	}
}
