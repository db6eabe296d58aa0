/*
 * Reuses ServerAdapter's rows, tap handling and null-list rule, and overrides only its three
 * hooks: the name key, the asset path built from four parts, and the four preference keys the
 * tapped index goes under.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;

import mtk.tunnel.vpn.ph.HarlieActivity;

import org.json.JSONObject;

/**
 * The network list: rows and taps as in ServerAdapter, under the network card's keys.
 */
public class NetworkAdapter extends ServerAdapter {
    public NetworkAdapter(HarlieActivity activity, ArrayList<JSONObject> items) {
        super(activity, items);
    }

    @Override
    String name(JSONObject item) {
        return item.optString(StringDecoder.decode(-95132951647134L));
    }

    @Override
    String image(JSONObject item) {
        // The item's own field is the third of the four parts, so two networks' paths differ only
        // there. A missing field gives an empty string from optString, and a missing asset is
        // caught at bind.
        return StringDecoder.decode(-95309045306270L) + StringDecoder.decode(-95351994979230L) + item.optString(StringDecoder.decode(-95455074194334L)) + StringDecoder.decode(-95476549030814L);
    }

    @Override
    void store(SharedPreferences.Editor editor, int index) {
        // The same index goes under all four keys, so a reader of any of them sees the tapped row.
        editor.putInt(StringDecoder.decode(-95055642235806L), index).putInt(StringDecoder.decode(-95210261058462L), index)
                .putInt(StringDecoder.decode(-95377764783006L), index).putInt(StringDecoder.decode(-103929044669342L), index);
    }
}
