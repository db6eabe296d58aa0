/*
 * Shows ConnectionUtil's shared logLines as text rows in the settings text colour. Constructing an
 * adapter registers it as ConnectionUtil.logListener, so each onLog then tells the list that one
 * row was appended at the end. Row count and contents are always read live from logLines, never
 * copied.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mtk.tunnel.vpn.ph.R;

/**
 * The log list: one row per line of ConnectionUtil's log. The newest adapter is the log's
 * listener, so new lines appear in the list shown.
 */
public class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ConnectionUtil.LogListener {
    /**
     * Read once at construction, so a colour change shows only in adapters made afterwards.
     */
    private final int textColor;

    public LogAdapter(Context context) {
        textColor = AppSettings.getInstance(context).getTextColor();
        ConnectionUtil.logListener = this;
    }

    /** Empties the log; the list shown (the newest adapter's) redraws. */
    public void clear() {
        ConnectionUtil.logLines.clear();
        ((LogAdapter) ConnectionUtil.logListener).notifyDataSetChanged();
    }

    @Override
    public void onLog(String line) {
        // Assumes the line is already in logLines, so the new row's position is the last index;
        // for the first line that is 0.
        notifyItemInserted(ConnectionUtil.logLines.size() - 1);
    }

    @Override
    public int getItemCount() {
        return ConnectionUtil.logLines.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough because the text view is found by id at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = holder.itemView.findViewById(R.id.item_text);
        text.setText(ConnectionUtil.logLines.get(position));
        text.setTextColor(textColor);
    }
}
