/*
 * Binds a list of JSON entries to rows of R.layout.list_item. Each bind reads the name and asset
 * path through overridable hooks, loads the image from the app's assets and sets a click listener.
 * A click writes the row's index through the store hook into HarliesApplication's preferences,
 * then asks the activity to repopulate its status views so they pick up the new index. Subclasses
 * change only name, image and store.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.ArrayList;

import mtk.tunnel.vpn.ph.HarliesApplication;
import mtk.tunnel.vpn.ph.HarlieActivity;
import mtk.tunnel.vpn.ph.R;

import org.json.JSONObject;

/**
 * The server list: each row shows an entry's image and name; a tap stores its index under the
 * keys the home card and the connect read it with, then refreshes the cards. A null list (the
 * read failed) shows no rows.
 */
public class ServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final HarlieActivity activity;
    /**
     * Held by reference. It may be null, which getItemCount turns into zero rows, so
     * onBindViewHolder never sees a null list.
     */
    private final ArrayList<JSONObject> items;

    public ServerAdapter(HarlieActivity activity, ArrayList<JSONObject> items) {
        this.activity = activity;
        this.items = items;
    }

    String name(JSONObject item) {
        return item.optString(StringDecoder.decode(-94767879426974L));
    }

    /** The image asset, named the way the home card names it. */
    String image(JSONObject item) {
        // The item's own field is the third of the four joined parts. A missing field leaves it
        // empty rather than failing, and a missing asset is caught at bind.
        return StringDecoder.decode(-94883843543966L) + StringDecoder.decode(-94913908315038L) + item.optString(StringDecoder.decode(-95012692562846L)) + StringDecoder.decode(-95034167399326L);
    }

    void store(SharedPreferences.Editor editor, int index) {
        // One tap writes the same index under all four keys, in the caller's editor.
        editor.putInt(StringDecoder.decode(-94694864982942L), index).putInt(StringDecoder.decode(-94789354263454L), index)
                .putInt(StringDecoder.decode(-94939678118814L), index).putInt(StringDecoder.decode(-103856030225310L), index);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        JSONObject item = items.get(position);
        TextView text = holder.itemView.findViewById(R.id.item_text);
        text.setText(name(item));
        // Read on every bind, so a colour change shows as rows rebind.
        text.setTextColor(AppSettings.getInstance(activity).getTextColor());
        ImageView icon = holder.itemView.findViewById(R.id.item_icon);
        // try-with-resources closes the asset stream once the drawable is made. Any failure,
        // including a missing asset, clears the icon so a recycled row does not keep its previous
        // image.
        try (InputStream in = activity.getAssets().open(image(item))) {
            icon.setImageDrawable(Drawable.createFromStream(in, null));
        } catch (Exception e) {
            icon.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = HarliesApplication.getPrefs().edit();
                // getAdapterPosition is read at click time, so the index follows the row if the
                // list changed after binding.
                store(editor, holder.getAdapterPosition());
                // apply updates the in-memory preferences at once, so populateStatusViews already
                // sees the new index.
                editor.apply();
                activity.populateStatusViews();
            }
        });
    }
}
