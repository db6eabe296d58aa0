/*
 * Reads a named stored JSON array and drops from another array every item it holds. Items are
 * compared by their String.valueOf text, so the number 1 and the string "1" both give "1" and
 * match.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

/**
 * Lists filtered against a named list.
 */
public class JsonUtil {
	/** The list in the ListController store of that name; that store takes no mode. */
	public static JSONArray load(Context ctx, String name, int mode) throws JSONException {
		// Throws JSONException when the stored text is not a JSON array.
		return new JSONArray(new ListController(ctx, name).getJson());
	}

	/** The items that are not in loaded, in their order. */
	public static JSONArray filter(JSONArray items, JSONArray loaded) {
		// The hash set makes each lookup constant time, so filtering is linear in both lengths.
		// Duplicates in loaded collapse, and duplicates in items are kept or dropped alike.
		Set<String> drop = new HashSet<>();
		for (int i = 0; i < loaded.length(); i++) drop.add(String.valueOf(loaded.opt(i)));
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			if (!drop.contains(String.valueOf(items.opt(i)))) out.put(items.opt(i));
		}
		return out;
	}
}
